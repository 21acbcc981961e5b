/*
 * Loads skin definitions from a Resources object, caches each skin by name and resolves a logical
 * name to the current skin's resource id. setCurrenSkin stores the Resources and package name,
 * then addSkinReosour reads the skininclude.xml index into SkinXml and parses the chosen skin's
 * XML resource with readSkinXML into a Skin whose maps hold ids found through getResourceId.
 * getSkinResourceid and the color, drawable, anim and layout getters then look names up in that
 * Skin and fetch through the same Resources. A Resources built by getSkinFromPlugin can be handed
 * to setCurrenSkin, and both caches persist across calls until clearCache.
 */
package com.velrivel.tnframework.Skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.velrivel.tnframework.Util.MLog;
import com.velrivel.tnframework.XmlParse.XmlParse;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 1、角度来讲：获取外来apk的resource都需要这个外来apk所在的package name，这是一个规范。 2、常理来讲：想要获取某apk资源，就应该在它上下文环境去获取，不能简单的创建一个这个apk的resource实例来进行获取。
 */
public class SkinManager
{
    /**
     * Returned in place of a resource id when a lookup fails; getIdentifier itself reports a
     * missing resource as 0, which getResourceId turns into this value.
     */
    public static final int ERROR_RESOURID = -1;

    /**
     * Resources that every id lookup and resource fetch goes through; null until setCurrenSkin is
     * first called.
     */
    private Resources resource;

    /**
     * Cache of parsed skins keyed by skin name; an entry is added only after its XML has been read
     * without an exception.
     */
    private Map<String, Skin> SkinL;

    /**
     * Name of the active skin; it changes only when setCurrenSkin succeeds.
     */
    private String CurrenSkin;

    private static SkinManager SkinManager;

    /**
     * Package name handed to getIdentifier, so it has to be the package that owns the resources in
     * the stored Resources.
     */
    private String defPackage;

    /**
     * Resource kinds understood by getResourceId; RESOURCE_XML is used only for the skin files
     * themselves and has no case in getSkinResourceid.
     */
    public static final int RESOURCE_XML = 0x0000;
    public static final int RESOURCE_COLOR = 0x0001;
    public static final int RESOURCE_DRAWABLE = 0x0002;
    public static final int RESOURCE_ANIM = 0x0003;
    public static final int RESOURCE_LAYOUT = 0x0004;

    /**
     * Index file listing the available skins, read through XmlParse.loadXmlFile with the stored
     * Resources.
     */
    private static final String SkinXmlFile = "skininclude.xml";
    /**
     * Index built from SkinXmlFile, mapping a skin name to {name, alias, skin XML file name};
     * readSkinXML is given the third entry.
     */
    private Map<String, String[]> SkinXml;

    /**
     * Resources and package are replaced before loading, even if loading then fails, while
     * CurrenSkin keeps its old value in that case. A skin already cached is not read again, so its
     * ids stay those resolved against the Resources used when it was first loaded.
     */
    public boolean setCurrenSkin(String SkinId, Resources Resource,
                                 String defPackagename)
    {
        this.resource = Resource;
        this.defPackage = defPackagename;
        if (!addSkinReosour(SkinId))
        {
            return false;
        } else
        {
            CurrenSkin = SkinId;
            return true;
        }
    }

    public String getCurrenSkin()
    {
        return CurrenSkin;
    }

    public Resources getResources()
    {
        return this.resource;
    }

    /**
     * Needs a successful setCurrenSkin first; before that, or after clearCache, there is no cached
     * entry for CurrenSkin and the call throws NullPointerException.
     */
    public String getCurrentSkinAlias()
    {
        return SkinL.get(CurrenSkin).getSkinAlias();
    }

    public String getCurrentSkinXml()
    {
        return SkinL.get(CurrenSkin).getSkinXml();
    }

    /**
     * Created lazily under a lock on the class; later calls return the same instance.
     */
    public static SkinManager getinstance()
    {
        if (SkinManager == null)
        {
            synchronized (SkinManager.class)
            {
                if (SkinManager == null)
                {
                    SkinManager = new SkinManager();
                }
            }
        }
        return SkinManager;
    }

    private boolean addSkinReosour(String skinId)
    {

        if (null == SkinL)
        {
            SkinL = new HashMap<String, Skin>();
        }

        // Only an uncached skin is loaded; a cached one returns true at once.
        if (!SkinL.containsKey(skinId))
        {
            try
            {
                if (SkinXml == null)
                {
                    SkinXml = new HashMap<String, String[]>();
                }
                // The index is rebuilt only when the requested name is missing from it, so each
                // unknown name rereads the whole index file.
                if (!SkinXml.containsKey(skinId))
                {
                    String skinXml = XmlParse.loadXmlFile(resource,
                            SkinXmlFile);
                    Element el = XmlParse.parseFromString(skinXml)
                            .getDocumentElement();
                    if (el != null)
                    {
                        NodeList nl = el.getElementsByTagName("skin");
                        // Each skin element adds one entry from its name and alias attributes,
                        // with the file name taken from what XmlParse.getElementValue returns for
                        // it; a repeated name overwrites the earlier entry.
                        for (int i = 0; i < nl.getLength(); i++)
                        {
                            String id = ((Element) nl.item(i))
                                    .getAttribute("name");
                            String alias = ((Element) nl.item(i))
                                    .getAttribute("alias");
                            String xmlname = XmlParse.getElementValue(nl
                                    .item(i));
                            SkinXml.put(id, new String[]{id, alias, xmlname});
                        }
                    }
                    // Checked again after rebuilding, so a name absent from the index fails
                    // without touching any skin XML.
                    if (!SkinXml.containsKey(skinId))
                    {
                        MLog.e("[LoadnewSkinError]:Not Such SkinName");
                        return false;
                    }
                }
                // If readSkinXML returns null the setter call throws, and the catch below turns
                // that into false with nothing cached.
                Skin skin = readSkinXML(SkinXml.get(skinId)[2]);
                skin.setSkinName(SkinXml.get(skinId)[0]);
                skin.setSkinAlias(SkinXml.get(skinId)[1]);
                skin.setSkinXml(SkinXml.get(skinId)[2]);
                SkinL.put(skinId, skin);
            } catch (Exception e)
            {
                // Any exception, including a missing resource reported by Resources, is logged
                // frame by frame and ends in false.
                for (int i = 0; i < e.getStackTrace().length; i++)
                {
                    MLog.e("[addSkinReosour is error]:"
                            + e.getStackTrace()[i]);
                }
                return false;
            }
        }
        return true;
    }

    private Skin readSkinXML(String SkinXmlFile)
    {
        Skin vnSkin = null;
        Map<String, Integer> resourceMap = null;
        XmlResourceParser lvXmlParser = null;
        try
        {
            // The extension is stripped and the name is looked up as an xml resource, e.g.
            // skin_red.xml becomes xml/skin_red in defPackage; if it is missing the id is -1 and
            // getXml throws Resources.NotFoundException, which is caught by addSkinReosour rather
            // than here.
            int xmlid = getResourceId(SkinXmlFile, RESOURCE_XML);
            lvXmlParser = resource.getXml(xmlid);
            int resourceType = -1;
            String lvAttValue = null;
            String lvTagValue = null;
            int eventType = lvXmlParser.next();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // The Skin object is created only on this event; if the parser never
                        // reports it, the method returns null.
                        vnSkin = new Skin();
                        break;
                    case XmlPullParser.START_TAG:
                        // A section tag starts a fresh map and sets the resource kind used for the
                        // items that follow it.
                        if (lvXmlParser.getName().equals("color"))
                        {
                            resourceMap = new HashMap<String, Integer>();
                            resourceType = RESOURCE_COLOR;
                        } else if (lvXmlParser.getName().equals("drawable"))
                        {
                            resourceMap = new HashMap<String, Integer>();
                            resourceType = RESOURCE_DRAWABLE;
                        } else if (lvXmlParser.getName().equals("anim"))
                        {
                            resourceMap = new HashMap<String, Integer>();
                            resourceType = RESOURCE_ANIM;
                        } else if (lvXmlParser.getName().equals("layout"))
                        {
                            resourceMap = new HashMap<String, Integer>();
                            resourceType = RESOURCE_LAYOUT;
                        } else if (lvXmlParser.getName().equals("item"))
                        {
                            // For an item with name bg and text skin_red_bg inside a color
                            // section, the first attribute gives the key bg and the text names
                            // color/skin_red_bg, whose id is stored under bg; an item whose
                            // resource is not found is skipped.
                            lvAttValue = lvXmlParser.getAttributeValue(0);
                            // Reads one event ahead to get the item's text; the loop's own next()
                            // then steps past whatever event follows it.
                            eventType = lvXmlParser.next();
                            if (eventType == XmlResourceParser.TEXT)
                            {
                                lvTagValue = lvXmlParser.getText();
                                int resourceid = getResourceId(lvTagValue,
                                        resourceType);
                                if (resourceid != SkinManager.ERROR_RESOURID)
                                {
                                    resourceMap.put(lvAttValue, resourceid);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing a section hands its map to the Skin; a section that appears
                        // twice replaces the earlier map.
                        if (lvXmlParser.getName().equals("color"))
                        {
                            vnSkin.setSkinColors(resourceMap);
                        } else if (lvXmlParser.getName().equals("drawable"))
                        {
                            vnSkin.setSkinDrawables(resourceMap);
                        } else if (lvXmlParser.getName().equals("anim"))
                        {
                            vnSkin.setSkinAnims(resourceMap);
                        } else if (lvXmlParser.getName().equals("layout"))
                        {
                            vnSkin.setSkinLayouts(resourceMap);
                        }
                        break;
                    default:
                        break;
                }
                eventType = lvXmlParser.next();
            }

        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // The parser is closed in every case; only parse and I/O errors are swallowed here, so
            // other exceptions reach the caller after closing.
            if (lvXmlParser != null)
            {
                lvXmlParser.close();
            }
        }
        return vnSkin;
    }

    /**
     * Maps a RESOURCE_* kind to the type name given to getIdentifier; an unknown kind leaves the
     * type null.
     */
    private int getResourceId(String resourceName, int resourceStyle)
    {
        String type = null;
        switch (resourceStyle)
        {
            case RESOURCE_XML:
                type = "xml";
                // For the xml kind the name must contain a dot, and everything from the last dot
                // on is dropped.
                resourceName = resourceName.substring(0,
                        resourceName.lastIndexOf("."));
                break;
            case RESOURCE_COLOR:
                type = "color";
                break;
            case RESOURCE_DRAWABLE:
                type = "drawable";
                break;
            case RESOURCE_ANIM:
                type = "anim";
                break;
            case RESOURCE_LAYOUT:
                type = "layout";
                break;
            default:
                break;
        }

        int ResourceId = resource.getIdentifier(resourceName, type, defPackage);
        if (ResourceId == 0)
        {
            ResourceId = ERROR_RESOURID;
            MLog.e("[Resource-getIdentifier]:Resource Not Exist");
        }
        return ResourceId;
    }

    /**
     * Returns the id stored under ResourceName in the current skin's map for the given kind, or
     * ERROR_RESOURID when no skin is set, the skin is not cached, the kind has no map or the name
     * is absent; each failure is logged.
     */
    public int getSkinResourceid(int ResourceType, String ResourceName)
    {
        int ResId = SkinManager.ERROR_RESOURID;
        if (CurrenSkin != null && SkinL != null)
        {
            if (!SkinL.containsKey(CurrenSkin))
            {
                MLog.e("[getSkinResourceId]:No Set CurrenSkin Or No Change CurrenSkin");
            } else
            {
                Map<String, Integer> ids = new HashMap<String, Integer>();
                Skin skin = SkinL.get(CurrenSkin);
                // A kind without a case, such as RESOURCE_XML, leaves ids as the empty map, so the
                // lookup below misses.
                switch (ResourceType)
                {
                    case RESOURCE_COLOR:
                        ids = skin.getSkinColors();
                        break;
                    case RESOURCE_DRAWABLE:
                        ids = skin.getSkinDrawables();
                        break;
                    case RESOURCE_ANIM:
                        ids = skin.getSkinAnims();
                        break;
                    case RESOURCE_LAYOUT:
                        ids = skin.getSkinLayouts();
                        break;
                    default:
                        break;
                }
                if (ids != null)
                {
                    if (ids.containsKey(ResourceName))
                    {
                        return ids.get(ResourceName);
                    }
                    MLog.e("[getSkinResourceId]:No Such ResourceName");
                }
                MLog.e("[getSkinResourceId]:No Such ResourceName");
            }
        } else
        {
            MLog.e("[getSkinResourceId]:No Set CurrenSkin");
        }
        return ResId;
    }

    /**
     * Builds a Resources over the file at path by creating an AssetManager reflectively and
     * calling its addAssetPath method, reusing the given context's display metrics and
     * configuration; the result can be passed to setCurrenSkin along with the package name that
     * owns those resources.
     */
    public Resources getSkinFromPlugin(Context cotext, String path)
    {

        AssetManager assetManager = null;
        try
        {
            assetManager = AssetManager.class.newInstance();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            MLog.e("[GetAssetManagerClassError]:IllegalAccess");
            for (int i = 0; i < e.getStackTrace().length; i++)
            {
                MLog.e("[GetAssetManagerClassError]:"
                        + e.getStackTrace()[i].toString());
            }
        }

        Method addAssetPath = null;
        try
        {
            addAssetPath = assetManager.getClass().getMethod("addAssetPath",
                    String.class);
        } catch (NoSuchMethodException e)
        {
            MLog.e("[GetAssetManagerMothodError]:NoSuchMethod--addAssetPath");
            for (int i = 0; i < e.getStackTrace().length; i++)
            {
                MLog.e("[GetAssetManagerMothodError]:"
                        + e.getStackTrace()[i].toString());
            }
        }
        try
        {
            // A failure of this reflective call returns null instead of a Resources.
            addAssetPath.invoke(assetManager, path);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
            return null;
        }

        Resources superRes = cotext.getResources();
        Resources skinResource = new Resources(assetManager,
                superRes.getDisplayMetrics(), superRes.getConfiguration());
        return skinResource;
    }

    /**
     * These four getters resolve the id through the current skin and fetch it from the stored
     * Resources; an unresolved name gives -1, for which Resources throws NotFoundException.
     */
    public int getSkinColor(String colorName)
    {
        int ColorId = getSkinResourceid(RESOURCE_COLOR, colorName);
        Resources RecolorResource = getResources();
        return RecolorResource.getColor(ColorId);
    }

    public Drawable getSkinDrawable(String drawableName)
    {
        int drawableid = getSkinResourceid(RESOURCE_DRAWABLE, drawableName);
        return getResources().getDrawable(drawableid);
    }

    public XmlResourceParser getSkinAnim(String animName)
    {
        int animid = getSkinResourceid(RESOURCE_ANIM, animName);
        return getResources().getAnimation(animid);
    }

    public XmlResourceParser getSkinLayout(String layoutName)
    {
        int layoutid = getSkinResourceid(RESOURCE_LAYOUT, layoutName);
        return getResources().getLayout(layoutid);
    }

    /**
     * Empties both caches so the next setCurrenSkin rereads the index and the skin XML; CurrenSkin
     * is kept, so lookups by it fail until a skin is set again.
     */
    public void clearCache()
    {
        if (SkinL != null)
        {
            SkinL.clear();
        }
        if (SkinXml != null)
        {
            SkinXml.clear();
        }
    }
}
