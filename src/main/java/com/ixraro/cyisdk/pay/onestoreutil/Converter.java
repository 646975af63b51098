package com.ixraro.cyisdk.pay.onestoreutil;

/**
 * OneStore 결제 serialize and deserialize 접근자 인터페이스
 */
public interface Converter {

    String toJson(CommandRequest param);

    Response fromJson(String json);

    VerifyReceipt fromJson2VerifyReceipt(String json);

}
