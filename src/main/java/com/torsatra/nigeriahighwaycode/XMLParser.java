/*
 * getDomElement parses a whole XML string with a default, non-namespace-aware factory; getValue
 * reads element text from the resulting Document.
 */
package com.torsatra.nigeriahighwaycode;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads XML text into a DOM and the text of tags from it. Failures are thrown to the caller.
 */
public class XMLParser {

    public Document getDomElement(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /* Gives the text of the first element of that tag inside item */
    public String getValue(Element item, String tag) {
        // With no such tag, item(0) is null and this throws NullPointerException.
        return item.getElementsByTagName(tag).item(0).getTextContent();
    }
}
