/*
 * Unchecked exception that carries an int error code alongside its message. toString returns only
 * the message.
 */
package com.ixraro.cyisdk.core.exception;

/**
 * 描述：抛出异常
 */
public class ISDKException  extends RuntimeException{
    private int errCode;

	public ISDKException(){
		super();
	}
    public ISDKException(int errCode, String msg) {
		super(msg);
		this.errCode = errCode;
	}
    
    /**
     * Formats the message first, e.g. (1, "code %d", 5) gives the message "code 5". A single
     * Throwable argument selects the Throwable constructor instead of this varargs one.
     */
    public ISDKException(int errCode, String msg, Object... args){
    	this(errCode, String.format(msg, args));
    }

    public ISDKException(int errCode, String msg, Throwable throwable) {
        super(msg, throwable);
        this.errCode = errCode;
    }

	public ISDKException(int errCode, Throwable throwable) {
		super(throwable);
		this.errCode = errCode;
	}	
	
	public String toString(){
		return getMessage();
	}

	public int getErrCode(){
		return errCode;
	}
}
