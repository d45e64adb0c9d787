/*
 * Reads an XML property description into per-type property sets and writes them back out in the
 * same element layout. The parser from createParser turns each propertyInfo element into an
 * NWFigureProperties registered under its lower-cased id, adds hidden type and style entries to
 * it, and attaches each following property element to that latest set. getPropertyInfo looks types
 * up with the same lower-casing and returns a new NWFigureProperties for any non-empty type name.
 * store walks the parser's type list through getPropertyInfo and writes nested XML, using the
 * shared indent field to lay out each nesting level.
 */
package com.neusoft.uniflow.util;

import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.util.Iconkit;
import com.neusoft.graphics.util.PropertyDescription;
import com.neusoft.graphics.util.ResourceHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ListIterator;

import org.xml.sax.Attributes;

/**
 * Utility class for loading and storing properties. The properties are defined in an XML
 * file. This class creates {@link com.neusoft.uniflow.util.NWPropertyInfo} objects based on this definition.
 */
public class NWPropertyDescription extends PropertyDescription
{
    /**
     * Current number of spaces written after each newline; raised and lowered by 4 around each
     * nested element during store.
     */
    private int indent = 0;

    /** Creates a new NWPropertyDescription */
    public NWPropertyDescription()
    {
        super();
    }

    /** Creates and returns an instance of NWPropertyDescription as a Singleton */
    public static PropertyDescription getInstance()
    {
        // The instance field is not declared in this class, so the singleton slot is the one the
        // superclass provides; the first call decides which subclass fills it.
        if (instance == null)
        {
            instance = new NWPropertyDescription();
        }
        return instance;
    }

    /** Set the property info for a given type */
    public void setPropertyInfo(String infoType, PropertyInfo theInfo)
    {
        super.setPropertyInfo(infoType, theInfo);
    }

    /** Retrieve the property info based on the type provided */
    public PropertyInfo getPropertyInfo(String theInfoType)
    {
        // Null or empty type names give null, while any other name, even an unknown one, yields a
        // properties object.
        if ((theInfoType == null) || theInfoType.equals("")) return null;
        // Keys are stored lower-cased by the parser, so "ACTIVITY" and "Activity" both find the
        // entry added for id "Activity".
        NWPropertyInfo info = (NWPropertyInfo)get(theInfoType.toLowerCase());

        NWFigureProperties props;
        // An unknown type gets an empty NWFigureProperties rather than null, so callers can read
        // from the result without a null check.
        if (info == null)
        {
            props = new NWFigureProperties();
        }
        else
        {
            props = new NWFigureProperties(info);
        }
        return props;
    }

    /**
     * The returned parser fills the inherited propertyInfo and property fields as elements start;
     * property elements rely on a propertyInfo element having started before them.
     */
    protected PropertyParser createParser()
    {
        return new PropertyParser()
        {
            protected void parseStartElement(String str, String localName, String qname, Attributes attributes)
            {
                if (localName.equalsIgnoreCase("propertyInfo"))
                {
                    // This becomes the target for every property element that follows, until the
                    // next propertyInfo element replaces it.
                    propertyInfo = new NWFigureProperties();
                    String id = attributes.getValue("id");
                    // The id attribute is required here, since a missing id makes toLowerCase fail
                    // on null.
                    addPropertyInfo(id.toLowerCase(), propertyInfo);

                    // The id is kept as a string property that is read-only, hidden, required and
                    // at level 1 with maxLen -1, so writePropertyInfo can read it back as the id
                    // attribute.
                    NWProperty idProp = new NWProperty("type", ResourceHandler.getResource("PROP_DISP_TYPE"), id, 1, true, false, true, "String", 1, -1);
                    propertyInfo.setProperty("type", idProp);

                    String style = attributes.getValue("style");
                    // Style gets the same hidden, read-only settings as type; a missing style
                    // attribute leaves the value null.
                    NWProperty styleProp = new NWProperty("style", ResourceHandler.getResource("PROP_DISP_STYLE"), style, 1, true, false, true, "String", 1, -1);
                    propertyInfo.setProperty("style", styleProp);
                }
                else
                if (localName.equalsIgnoreCase("property"))
                {
                    // The name is used both as the NWProperty name and as the key in the current
                    // set, so a repeated name replaces the earlier property.
                    String name = attributes.getValue("name");
                    String displayName = attributes.getValue("displayName");
                    if (displayName == null) displayName = "";
                    int type = 1;
                    String defaultValue = null;
                    // Only an empty or "string" type gets an empty-string default; every other
                    // type, including an unrecognized name such as "date", starts with a null
                    // default, and an unrecognized name keeps type 1.
                    String typeStr = attributes.getValue("type");
                    boolean readOnly = false;
                    boolean visible = true;
                    boolean required= false;
                    String rendererClass = "String";

                    // property types: 1 string, 2 int, 3 long, 4 float, 5 double, 6 boolean, 7 color, 8 font
                    if ((typeStr == null) || typeStr.equals(""))
                    {
                        type = 1;
                        defaultValue = "";
                    }
                    else
                    if (typeStr.equalsIgnoreCase("string"))
                    {
                        type = 1;
                        defaultValue = "";
                    }
                    else
                    if (typeStr.equalsIgnoreCase("int"))
                    {
                        type = 2;
                        defaultValue = null;
                    }
                    else
                    if (typeStr.equalsIgnoreCase("long"))
                    {
                        type = 3;
                        defaultValue = null;
                    }
                    else
                    if (typeStr.equalsIgnoreCase("float"))
                    {
                        type = 4;
                        defaultValue = null;
                    }
                    else
                    if (typeStr.equalsIgnoreCase("double"))
                    {
                        type = 5;
                        defaultValue = null;
                    }
                    else
                    if (typeStr.equalsIgnoreCase("font"))
                    {
                        type = 8;
                        defaultValue = null;
                    }
                    else
                    if (typeStr.equalsIgnoreCase("color"))
                    {
                        type = 7;
                        defaultValue = null;
                    }
                    else
                    if (typeStr.equalsIgnoreCase("boolean"))
                    {
                        type = 6;
                        defaultValue = null;
                    }

                    // readOnly and required turn on only for a value of "true", visible turns off
                    // only for "false", all compared ignoring case; any other value keeps the
                    // default.
                    if ((attributes.getValue("readOnly") != null) && (attributes.getValue("readOnly").equalsIgnoreCase("true")))
                    {
                        readOnly = true;
                    }
                    if ((attributes.getValue("visible") != null) && (attributes.getValue("visible").equalsIgnoreCase("false")))
                    {
                        visible = false;
                    }
                    if ((attributes.getValue("required") != null) && (attributes.getValue("required").equalsIgnoreCase("true")))
                    {
                        required = true;
                    }
                    if ((attributes.getValue("rendererClass") != null) && !attributes.getValue("rendererClass").equals(""))
                    {
                        rendererClass = attributes.getValue("rendererClass");
                    }

                    // property levels: 1 reserved, 2 application, 3 user
                    int level = 1;
                    // An unknown level name falls back to 1, the same as an absent one.
                    String levelStr = attributes.getValue("level");
                    if ((levelStr == null) || levelStr.equals(""))
                    {
                        level = 1;
                    }
                    else
                    if (levelStr.equalsIgnoreCase("reserved"))
                    {
                        level = 1;
                    }
                    else
                    if (levelStr.equalsIgnoreCase("application"))
                    {
                        level = 2;
                    }
                    else
                    if (levelStr.equalsIgnoreCase("user"))
                    {
                        level = 3;
                    }

                    int maxLen = -1;
                    String maxLenStr = attributes.getValue("maxLen");
                    if ((maxLenStr != null) && !maxLenStr.equals(""))
                    {
                        // A non-numeric maxLen makes Integer.valueOf throw NumberFormatException,
                        // which stops the parse at this element.
                        maxLen = Integer.valueOf(maxLenStr).intValue();
                    }

                    // Arguments are name, display name, default value, type code, readOnly,
                    // visible, required, renderer class, level and maxLen, in that order.
                    property = new NWProperty(name, displayName, defaultValue, type, readOnly, visible, required, rendererClass, level, maxLen);
                    propertyInfo.setProperty(name, property);
                }
            }
        };
    }

    /** Store the properties into the XML file <code>propertyFileName</code> */
    public void store() throws Exception
    {
        // With no file name set, store returns without writing anything.
        if ((propertyFileName == null) || propertyFileName.equals(""))
        {
            return;
        }

        FileOutputStream fos = null;
        try
        {
            // The file is located through the resource handler's document base and written to the
            // path part of the resulting URL.
            URL url = Iconkit.findURL(ResourceHandler.getInstance().getDocumentBase(), this.getClass(), propertyFileName);
            fos = new FileOutputStream(url.getFile());
            OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
            osw.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            startNewLine(osw);
            osw.write("<propertyDescription>");

            // Types are written in the order the parser's type list returns them.
            ListIterator iter = parser.types();
            while (iter.hasNext())
            {
                // Each type goes through getPropertyInfo, so the NWFigureProperties it builds is
                // what gets written.
                NWPropertyInfo info = (NWPropertyInfo)getPropertyInfo((String)iter.next());
                // Each propertyInfo element sits 4 spaces in, and its property elements 8 spaces
                // in.
                incrementIndent();
                writePropertyInfo(osw, info);
                decrementIndent();
            }

            startNewLine(osw);
            osw.write("</propertyDescription>");

            // The stream is flushed here and closed below. Any failure, including I/O errors, is thrown
            // to the caller, though a partly written file may remain.
            osw.flush();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Only the file stream is closed, after the writer was flushed in the try block; an
            // error while closing is ignored.
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * The type and style properties become the id and style attributes, which is why the loop
     * skips them as child elements.
     */
    protected void writePropertyInfo(Writer writer, NWPropertyInfo info) throws IOException
    {
        startNewLine(writer);

        String id = (String)info.getValue("type");
        String style = (String)info.getValue("style");
        writer.write("<propertyInfo id=\"" + id + "\" style=\"" + style + "\">");

        String[] names = info.getPropertyNames();
        for (int i = 0; i < names.length; i ++)
        {
            // The skip ignores case, so a property named "Type" is left out as well.
            if (names[i].equalsIgnoreCase("type") || names[i].equalsIgnoreCase("style")) continue;
            NWProperty prop = (NWProperty)info.getProperty(names[i]);
            incrementIndent();
            writeProperty(writer, prop);
            decrementIndent();
        }

        startNewLine(writer);
        writer.write("</propertyInfo>");
    }

    /**
     * Attributes that match the parser's defaults are left out, so reading the file back gives the
     * same settings.
     */
    protected void writeProperty(Writer writer, NWProperty prop) throws IOException
    {
        startNewLine(writer);
        String nameStr = "name=\"" + prop.getName() + "\"";
        String displayNameStr = " displayName=\"" + prop.getDisplayName() + "\"";
        // visible is written only when false, readOnly and required only when true, matching the
        // only values the parser reacts to.
        String visibleStr = (prop.isVisible()? "":" visible=\"false\"");
        String readOnlyStr = (prop.isReadOnly()? " readOnly=\"true\"":"");
        String requiredStr = (prop.isRequired()? " required=\"true\"":"");
        String levelStr = "";
        // Level 1 writes no attribute, since the parser treats a missing level as 1.
        if (prop.getLevel() == 2)
        {
            levelStr = " level=\"application\"";
        }
        else
        if (prop.getLevel() == 3)
        {
            levelStr = " level=\"user\"";
        }

        String maxLenStr = "";
        // Only a maxLen of zero or more is written; -1, the parser's value when the attribute is
        // absent, writes nothing.
        if (prop.getMaxLen() >= 0)
        {
            maxLenStr = " maxLen=\"" + prop.getMaxLen() + "\"";
        }

        String typeStr = "";
        // Type 1 (string) writes no type attribute, as it is the parser's default.
        switch (prop.getType())
        {
        case 2 : typeStr = " type=\"int\""; break;
        case 3 : typeStr = " type=\"long\""; break;
        case 4 : typeStr = " type=\"float\""; break;
        case 5 : typeStr = " type=\"double\""; break;
        case 6 : typeStr = " type=\"boolean\""; break;
        case 7 : typeStr = " type=\"color\""; break;
        case 8 : typeStr = " type=\"font\""; break;
        }

        String rendererStr = "";
        String rendererClass = prop.getRendererClass();
        // "String", the parser's default renderer, is left out in any letter case; a null renderer
        // class would fail here.
        if (rendererClass.equalsIgnoreCase("string"))
        {
            rendererStr = "";
        }
        else
        {
            rendererStr = " rendererClass=\"" + rendererClass + "\"";
        }

        // Concatenating with "" turns a null value into the text "null".
        String valueStr = "" + prop.getValue();

        writer.write("<property " + nameStr + displayNameStr + visibleStr + readOnlyStr + requiredStr
                     + levelStr + typeStr + maxLenStr + rendererStr + ">"
                     + valueStr + "</property>");
    }

    protected void incrementIndent()
    {
        indent += 4;
    }

    protected void decrementIndent()
    {
        // The floor of 0 keeps an extra decrement from making startNewLine write no indent on
        // later lines.
        indent -= 4;
        if (indent < 0) indent = 0;
    }

    protected void startNewLine(Writer writer) throws IOException
    {
        writer.write("\n");
        // Writes the newline first, so each element starts on its own line at the current indent.
        for (int i = 0; i < indent; i ++) writer.write(" ");
    }
}
