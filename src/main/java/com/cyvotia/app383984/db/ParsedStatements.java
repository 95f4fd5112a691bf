/*
 * Runs a namespace-aware SAX parse of statement XML and lets StatementXmlHandler build the map.
 * The map is returned wrapped, keyed by statement id in document order.
 */
package com.cyvotia.app383984.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ParsedStatements {
	private Map statements;

	public final Map getStatements() {
		return statements;
	}

	public static ParsedStatements parse(InputStream in)
			throws IOException, ParserConfigurationException, SAXException {
		StatementXmlHandler handler = new StatementXmlHandler();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Required because StatementXmlHandler matches on localName, which SAX may leave empty
		// when namespace processing is off.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// do not resolve external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setContentHandler(handler);
		// Parsing is synchronous, so the handler's map is complete when this returns, and
		// malformed XML throws SAXException instead.
		reader.parse(new InputSource(in));

		ParsedStatements s = new ParsedStatements();
		s.statements = handler.getStatements();
		return s;
	}
}
