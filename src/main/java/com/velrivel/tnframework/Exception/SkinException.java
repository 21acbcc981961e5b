/*
 * Checked exception that carries only a detail message.
 */
package com.velrivel.tnframework.Exception;

public class SkinException extends Exception
{
    public SkinException(String detailMessage)
    {
        super(detailMessage);
    }
}
