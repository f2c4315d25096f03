/*
 * Declares getName and getRusName, the name accessors for objects such as the city held by
 * AverageResult.
 */
package com.ixtanor.witest.general.result;

public interface NamedObject {
    String getName();
    String getRusName();
}
