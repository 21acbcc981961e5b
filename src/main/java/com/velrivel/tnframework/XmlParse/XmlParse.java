/*
 * Builds W3C DOM documents from XML text or byte streams, reads text values out of them, and loads
 * an asset file into a string. Each parse call creates its own DocumentBuilderFactory and switches
 * off external general and parameter entities before building. Configuration, parse and I/O
 * failures are only printed as stack traces, and the parse then returns null. getValue finds the
 * first descendant element with a given tag and hands it to getElementValue, which returns that
 * element's first direct text child or an empty string.
 */
package com.velrivel.tnframework.XmlParse;

import android.content.res.Resources;

import com.velrivel.tnframework.Util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParse{


    /**
     * 解析指定的XML字符串
     *
     * @param XmlString
     * @return
     */
    public static final Document parseFromString(String XmlString)
    {
        Document vnDocument=null;
        DocumentBuilderFactory vnDocFactory=DocumentBuilderFactory.newInstance();
        disableExternalEntities(vnDocFactory);
        try
        {
            DocumentBuilder vnDocbuilder=vnDocFactory.newDocumentBuilder();
            InputSource vnInputSource=new InputSource();
            // An InputSource over a StringReader feeds characters directly, so no byte encoding is
            // involved; a null XmlString makes StringReader throw a NullPointerException that none
            // of the catches below handle.
            vnInputSource.setCharacterStream(new StringReader(XmlString));
            vnDocument=vnDocbuilder.parse(vnInputSource);
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Stays null when any caught exception occurred, so callers must check it before use.
        return vnDocument;
    }


    /**
     * 解析指定的XML数据流
     *
     * @param Stream
     * @return
     */
    public static final Document parseFromStream(InputStream Stream)
    {
        Document vnDocument=null;
        DocumentBuilderFactory vnDocFactory=DocumentBuilderFactory.newInstance();
        disableExternalEntities(vnDocFactory);
        try
        {
            DocumentBuilder vnDocbuilder=vnDocFactory.newDocumentBuilder();
            // The stream is read but not closed here; the caller keeps ownership and closes it.
            vnDocument=vnDocbuilder.parse(Stream);
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return vnDocument;
    }


    /**
     * 关闭外部实体解析；解析器不支持的特性直接跳过
     */
    private static void disableExternalEntities(DocumentBuilderFactory factory)
    {
        // Each feature has its own try, so a parser that rejects the first feature still gets the
        // second; a rejected feature keeps that parser's default.
        try
        {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        }
        catch (ParserConfigurationException ignored)
        {
        }
        try
        {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException ignored)
        {
        }
    }


    /**
     * 获取节点值
     *
     * @param pNode
     * @return
     */
    public static final String getElementValue(Node pNode)
    {
        // Only the first direct TEXT_NODE child counts: <a>x<b/>y</a> gives "x", <a><b/>hi</a>
        // gives "hi", and CDATA, comment and element children are skipped. A null, childless or
        // text-free node gives an empty string.
        if (pNode != null && pNode.hasChildNodes())
        {
            Node vnNode=pNode.getFirstChild();
            while (vnNode != null)
            {
                if (vnNode.getNodeType() == Node.TEXT_NODE)
                {
                    return vnNode.getNodeValue();
                }
                vnNode=vnNode.getNextSibling();
            }
        }
        return "";
    }


    /**
     * 获取节点值
     *
     * @param pElement
     * @param pName
     * @return
     */
    public static String getValue(Element pElement, String pName)
    {
        String vnValue="";
        Node vnNode=null;
        NodeList vnList=null;
        try
        {
            // getElementsByTagName searches all descendants in document order, so for
            // <u><n>a</n><c><n>b</n></c></u> and tag n the result is "a". With no match, item(0)
            // is null and the value stays empty; a null pElement throws inside the try and also
            // returns empty.
            vnList=pElement.getElementsByTagName(pName);
            vnNode=vnList.item(0);
            vnValue=getElementValue(vnNode);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return vnValue;
    }


    /**
     * Reads the whole asset into memory in 8 KB chunks and decodes the bytes with the platform
     * default charset; IOExceptions from opening or reading propagate to the caller.
     */
    public static String loadXmlFile(Resources res,String fileName) throws IOException {
        InputStream lvInputStream=res.getAssets().open(fileName);
        byte[] buffer=new byte[8192];
        int lvCount;
        ByteArrayOutputStream lvOutputStream=new ByteArrayOutputStream();
        while ((lvCount=lvInputStream.read(buffer)) != -1)
        {
            lvOutputStream.write(buffer,0,lvCount);
        }
        lvOutputStream.close();
        lvInputStream.close();
        MLog.d("[LoadxmlFile]:"+fileName+"\tLoad succss");
        return lvOutputStream.toString();
    }
}
