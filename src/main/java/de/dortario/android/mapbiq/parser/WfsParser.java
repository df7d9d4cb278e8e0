/*
 * Parses WFS XML with a SAX reader. Both methods build a namespace-aware reader, turn off external
 * entity resolution, parse the text and then read the result off the handler. parseFeatureType
 * uses a WfsFeatureHandler built from instance and layer and returns its response.
 * parseFeatureTypes uses a WfsFeatureTypeHandler and returns the Floor list it gathered. Either
 * returns null when the reader cannot be created or any exception occurs during setup or parsing.
 */
package de.dortario.android.mapbiq.parser;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import de.dortario.android.mapbiq.model.Floor;

public final class WfsParser {

    private static String TAG = "WfsParser";

    public static Floor parseFeatureType(String xmlString, String instance, String layer) {
        Floor result = null;
        SAXParserFactory factory = null;
        XMLReader reader = null;
        InputSource source = null;
        StringReader xmlReader = null;
        WfsFeatureHandler handler;

        factory = SAXParserFactory.newInstance();
        // Namespace awareness fills localName, which WfsFeatureTypeHandler matches for Name, Title
        // and SRS; without it SAX may pass an empty localName and those fields stay unset.
        factory.setNamespaceAware(true);

        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException pc) {
            pc.printStackTrace();
            return result;
        } catch (SAXException se) {
            se.printStackTrace();
            return result;
        }

        try {
            xmlReader = new StringReader(xmlString);
            source = new InputSource(xmlReader);
            source.setEncoding("ISO-8859-1");
            handler = new WfsFeatureHandler(instance, layer);

            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            reader.parse(source);
            result = handler.response;

        } catch(Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * Example: <FeatureType><Name>f1</Name><Title>t</Title><SRS>s</SRS></FeatureType> yields one
     * Floor with floorId "f1", type "t" and name "s", and floors come in document order. A
     * bounding box with a missing or non-numeric attribute throws inside the handler, and the
     * whole call returns null.
     */
    public static List<Floor> parseFeatureTypes(String xmlString) {
        List<Floor> result = null;
        SAXParserFactory factory = null;
        XMLReader reader = null;
        InputSource source = null;
        StringReader xmlReader = null;
        WfsFeatureTypeHandler handler;

        factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);

        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException pc) {
            pc.printStackTrace();
            return result;
        } catch (SAXException se) {
            se.printStackTrace();
            return result;
        }

        try {
            xmlReader = new StringReader(xmlString);
            source = new InputSource(xmlReader);
            source.setEncoding("ISO-8859-1");
            handler = new WfsFeatureTypeHandler();
            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            reader.parse(source);
            result = handler.featureTypes;
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        return result;
    }

}
