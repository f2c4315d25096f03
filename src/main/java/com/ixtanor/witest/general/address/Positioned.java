/*
 * Lets an object report its coordinates as boxed Double values, so either may be null.
 */
package com.ixtanor.witest.general.address;

public interface Positioned {

	Double getLatitude();
	
	Double getLongitude();
	
}
