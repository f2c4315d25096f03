/*
 * Kinds of streamer that a TestController can be set to.
 */
package com.ixtanor.witest.general.agent;

public enum TestControllerType {
    
    TCP_FLASH_STREAMER, 
    HTTP_STREAMER,
    SPEED_LIMIT_HTTP_STREAMER
    
}
