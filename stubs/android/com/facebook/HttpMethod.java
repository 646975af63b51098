// Stand-in for the Facebook SDK's HttpMethod (facebook-core).
package com.facebook;

/**
 * The SDK's enum also has POST and DELETE.
 */
public enum HttpMethod {
	GET
}
