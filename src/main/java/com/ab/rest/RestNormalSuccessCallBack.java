package com.ab.rest;

import com.ab.jsonEntity.Rsp_SuccessMessage;

/**
 * 成功时返回{@link Rsp_SuccessMessage}的请求回调<br>
 */
public abstract class RestNormalSuccessCallBack<ServiceType> extends RestCallBack<ServiceType, Rsp_SuccessMessage>
{
}
