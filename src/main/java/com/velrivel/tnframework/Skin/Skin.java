/*
 * Plain holder for one parsed skin: its name, alias and XML file name, plus four maps from logical
 * names to resource ids for colors, drawables, animations and layouts. SkinManager fills it while
 * reading the skin's XML and looks ids up in the maps afterwards. A map stays null when the skin's
 * XML has no matching section.
 */
package com.velrivel.tnframework.Skin;

import java.util.Map;

public class Skin
{
    private String SkinName;
    private String SkinAlias;
    private String SkinXml;
    /**
     * Keys are the item names from the skin XML and values are ids resolved against the skin's
     * Resources; items whose resource was not found are absent.
     */
    private Map<String, Integer> SkinColors;
    private Map<String, Integer> SkinDrawables;
    private Map<String, Integer> SkinAnims;
    private Map<String, Integer> SkinLayouts;

    public String getSkinName()
    {
        return SkinName;
    }

    public void setSkinName(String skinName)
    {
        this.SkinName = skinName;
    }

    public String getSkinAlias()
    {
        return SkinAlias;
    }

    public void setSkinAlias(String skinAlias)
    {
        this.SkinAlias = skinAlias;
    }

    public String getSkinXml()
    {
        return SkinXml;
    }

    public void setSkinXml(String mSkinXml)
    {
        this.SkinXml = mSkinXml;
    }

    public Map<String, Integer> getSkinColors()
    {
        return SkinColors;
    }

    public void setSkinColors(Map<String, Integer> skinColors)
    {
        this.SkinColors = skinColors;
    }

    public Map<String, Integer> getSkinDrawables()
    {
        return SkinDrawables;
    }

    public void setSkinDrawables(Map<String, Integer> skinDrawables)
    {
        this.SkinDrawables = skinDrawables;
    }

    public Map<String, Integer> getSkinAnims()
    {
        return SkinAnims;
    }

    public void setSkinAnims(Map<String, Integer> skinAnims)
    {
        this.SkinAnims = skinAnims;
    }

    public Map<String, Integer> getSkinLayouts()
    {
        return SkinLayouts;
    }

    public void setSkinLayouts(Map<String, Integer> skinLayouts)
    {
        this.SkinLayouts = skinLayouts;
    }
}
