/*
 * Reads the exchange-rate XML file into a list of beans, one for each item element that yields a
 * description or a pubDate. A DOM parser loads the whole file from the path FileManager holds,
 * then each item's direct children are matched by name, ignoring case, to fill its bean. Any read
 * or parse error is printed and gives null instead of a partial list, so callers must handle null.
 */
package com.ralvitor.siamgold.dom.xml;

import com.lanvenix.android.siamgold.beans.ExchangeRateBean;
import com.lanvenix.android.siamgold.util.FileManager;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLdomFeedParser{

    /**
     * These tag names are compared against each item's child node names without regard to case.
     */
    static final String KEY_ITEM = "item";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_PUBDATE = "pubDate";

    public static List<ExchangeRateBean> parseXmlToBean() {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it, to keep external entities out
        try {
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
        }
        
        List<ExchangeRateBean> exchangeList = new ArrayList<ExchangeRateBean>();

        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            // Find the 'item' tags in the xml
            Document document = builder.parse(FileManager.exchangeFile);
            Element rootElement = document.getDocumentElement();
            // getElementsByTagName returns item elements at any depth below the root, in document
            // order.
            NodeList items = rootElement.getElementsByTagName(KEY_ITEM);

            /* Loop through all the item tags */
            for (int i = 0; i < items.getLength(); i++) {
                ExchangeRateBean exchangeRateBean = new ExchangeRateBean();

                Node item = items.item(i);
                NodeList properties = item.getChildNodes();

                // Only direct children are scanned and other tags are ignored; if a tag repeats
                // within one item, its last value wins.
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    String name = property.getNodeName();

                    if (name.equalsIgnoreCase(KEY_DESCRIPTION)) {
                        // Normalizing merges adjacent text nodes so the first child carries the
                        // whole text; an element with no child throws here and the whole parse
                        // returns null.
                        property.normalize();
                        exchangeRateBean.setDescription(property.getFirstChild().getNodeValue());
                    } else if (name.equalsIgnoreCase(KEY_PUBDATE)) {
                        property.normalize();
                        exchangeRateBean.setPubDate(property.getFirstChild().getNodeValue());
                    }
                }

                // A bean is kept when either field is non-empty, e.g. an item with a pubDate but
                // no description is still added.
                if ( !exchangeRateBean.getPubDate().equals("")||!exchangeRateBean.getDescription().equals("")){
                    exchangeList.add(exchangeRateBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return exchangeList;
    }

}
