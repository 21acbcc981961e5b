/*
 * Empty class with no fields or methods.
 */
package com.velrivel.tnframework.Http;

public class HttpRequester
{
}
