/*
 * Contract for a form part that supplies its raw bytes and its content type.
 */
package com.velrivel.tnframework.Multipart;

import org.apache.http.entity.ContentType;

public interface MIFormbody
{
    byte[] getBinary();

    ContentType getContentType();
}
