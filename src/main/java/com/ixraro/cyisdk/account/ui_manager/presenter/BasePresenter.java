package com.ixraro.cyisdk.account.ui_manager.presenter;

/** 
* @ClassName: BasePresenter 
* @Description: presenter包存放 对各个view的逻辑操作（业务逻辑）
*  
*/
public class BasePresenter {
}
