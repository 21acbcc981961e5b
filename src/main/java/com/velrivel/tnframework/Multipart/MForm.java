package com.velrivel.tnframework.Multipart;

/**
 * One file part of a multipart upload: where the file is, the form field it is sent under and the
 * file name given to the server. Subclasses supply its bytes and content type.
 */
public abstract class MForm implements MIFormbody
{
    private String fileUrl;
    private String paramName;
    private String fileName;

    public MForm(String fileUrl, String paramName, String fileName)
    {
        this.fileUrl = fileUrl;
        this.paramName = paramName;
        this.fileName = fileName;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public String getParamName()
    {
        return paramName;
    }

    public String getFileName()
    {
        return fileName;
    }
}
