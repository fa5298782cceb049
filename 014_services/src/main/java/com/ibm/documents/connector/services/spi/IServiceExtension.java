package com.ibm.documents.connector.services.spi;

/**
 * 所有 Service 的扩展都必须继承这个接口
 */
public interface IServiceExtension extends IService{
	
}
