/*
 * Receives SAX events for statement XML. Each statement element becomes a Statement stored under
 * its id attribute in document order, and the text that follows is gathered into that statement's
 * script. currentStatement is the state shared between the two callbacks.
 */
package com.cyvotia.app383984.db;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.cyvotia.app383984.util.StringUtils;

public final class StatementXmlHandler extends DefaultHandler {
	private final Map statements;
	private Statement currentStatement;

	public StatementXmlHandler() {
		statements = new LinkedHashMap();
		currentStatement = null;
	}
	
	@Override
	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("statement")) {
			currentStatement = new Statement();
			currentStatement.setId(atts.getValue("id"));
			currentStatement.setDependsOn(atts.getValue("depends"));
			currentStatement.setResult(atts.getValue("result"));
			currentStatement.setType(atts.getValue("type"));
			currentStatement.setCondition(atts.getValue("condition"));
			currentStatement.setMode(atts.getValue("mode"));
			currentStatement.setRunAt(atts.getValue("runat"));
			
			// When StringUtils.isEmpty accepts the value, columnName stays null.
			if (! StringUtils.isEmpty(atts.getValue("column_name")))
				currentStatement.setColumnName(atts.getValue("column_name"));
			
			// parseBoolean is true only for "true", ignoring case, so a value such as "yes" gives
			// a non-dependent statement.
			if (! StringUtils.isEmpty(atts.getValue("dependent")))
				currentStatement.setDependent(Boolean.parseBoolean(atts.getValue("dependent")));
			
			// A repeated id replaces the earlier Statement but keeps that key's first position in
			// the LinkedHashMap.
			statements.put(currentStatement.getId(), currentStatement);
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (currentStatement != null) {
			// The parser may deliver text in several chunks, split anywhere; they are appended as
			// given, from the first chunk that is not only whitespace.
			String value = new String(ch, start, length);
			// For example, the chunks "\n  " and then "SELECT 1" give the script "SELECT 1",
			// because whitespace is kept only once text has started.
			if (value.trim().length() > 0 || currentStatement.getScript() != null) {
				if (currentStatement.getScript() == null)
					currentStatement.setScript(value);
				else
					currentStatement.setScript(currentStatement.getScript() + value);
			}
		}
	}
	
	public final Map getStatements() {
		return statements;
	}
}
