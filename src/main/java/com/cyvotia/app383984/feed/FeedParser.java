/*
 * Base for parsers that turn a feed's input stream into a Feed, given its URL; failures surface as
 * IO, SAX or parser-configuration exceptions.
 */
package com.cyvotia.app383984.feed;

import com.cyvotia.app383984.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {

    public abstract Feed parse(String feedUrl, InputStream is)
            throws IOException, SAXException, ParserConfigurationException;
}
