/*
 * Builds a Feed from an RSS or Atom XML stream by loading it into a DOM and walking it. A document
 * with a channel element is read as RSS, item by item; any other is read as Atom, entry by entry.
 * Each item or entry becomes an Entity with title, date, summary, content, media URLs, coordinates
 * and link, added to the feed in document order. getText and serialize turn elements into strings,
 * and sneakyThrow passes any failure out of parse unchanged.
 */
package com.cyvotia.app383984.feed.parsers;

import android.text.Html;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.feed.FeedParser;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.feed.components.Feed;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.util.ByteCoder;
import com.cyvotia.app383984.util.DateFormats;
import com.cyvotia.app383984.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FeedXmlParser extends FeedParser {

	/**
	 * Group 1 is the src value of the first img tag on a single line, ended by a space or quote,
	 * so src="a b.jpg" yields a.
	 */
	private final static Pattern IMG_SRC_PATTERN  = Pattern.compile("\\<img.*?src=[ \"'](.*?)[ \"'].*?\\>");
	private final static Pattern BASE_URL_PATTERN = Pattern.compile(".*?[a-zA-Z](\\/|$)");
	
	/**
	 * Method will return a Feed object based on the InputStream and the url
	 * 
	 * @param url the url we got this from
	 * @param is the response stream
	 * @return the feed object
	 */
	@Override
	public Feed parse(String url, InputStream is) {
		DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();
		// The factory stays non-namespace-aware, so names such as dc:creator or media:thumbnail
		// match as literal tag names. Dropping comments keeps comment text, which is also
		// CharacterData, out of getText.
		factory.setIgnoringComments(true);
		DocumentBuilder documentBuilder =null;
		Document document=null;
        
		try {
			documentBuilder 		  = factory.newDocumentBuilder();
			document 				  = documentBuilder.parse(is);
			Element root 			  = null;
			Feed feed 				  = new Feed();
			feed.setUrl(url);

			NodeList channels = document.getElementsByTagName("channel");
			if (channels != null) {
				// With no channel element item(0) is null, and that null selects the Atom branch.
				root = (Element) channels.item(0);
				if (root != null) {
					// For RSS feeds
					// get the base url
					Element linkElement 	  = (Element)root.getElementsByTagName("link").item(0);
					String rootLink			  = getText(linkElement);

					Matcher matcher = BASE_URL_PATTERN.matcher(rootLink);
					if (matcher.find()) {
						feed.setBaseUrl(matcher.group(0));
					}

					// pull out the title of the feed
					Element titleElement 	  = (Element)root.getElementsByTagName("title").item(0);
					feed.setTitle(getText(titleElement));
					// Items are looked for under the channel first, and across the whole document
					// when the channel holds none, as when items sit beside it.
					NodeList items = root.getElementsByTagName("item");
					
					if (items.getLength() == 0) {
						items = document.getElementsByTagName("item");
					}
					
					for (int i=0; i<items.getLength(); i++) {
						//set up a new entity item
						Entity entity 		= new Entity();
						Element item 		= (Element)items.item(i);

						// set up the title
						// use html from text to remove embedded html from titles.
						Element titleItem   = (Element)item.getElementsByTagName("title").item(0);
						String title 		= getText(titleItem);
						if (title != null) {
							// fromHtml removes markup and resolves entities, so "A &amp; <b>B</b>"
							// becomes "A & B".
							title = Html.fromHtml(title).toString();
						}
						entity.setTitle(title);

						// grab out the pub date
						NodeList pubDates = item.getElementsByTagName("pubDate");
						if (pubDates != null) {
							Element pubDateElem = (Element) pubDates.item(0);
							if (pubDateElem != null) {
								Date pubDate = null;
								String pd = getText(pubDateElem);
								// If httpDateFormat cannot parse the date, the failure is reported
								// with the raw text and pubDate stays null. The entity then gets a
								// null date, and the item is still kept.
								try {
									pubDate = DateFormats.httpDateFormat.parse(pd);
									pd = DateFormats.shortDateFormat.format(pubDate);
								} catch (Exception ex) {
									ErrorReporter.logException(pd, ex);
								}
								entity.setPubdate(pubDate);
							}
						}

						String description = "";
						// description html
						NodeList descriptions = item.getElementsByTagName("description");
						if (descriptions != null) {
							Element descriptionElem = (Element) descriptions.item(0);
							if (descriptionElem != null) {
								// When the description has text, that text, markup included,
								// becomes the content. The summary drops tags and entities, so
								// "<p>Hi &amp; bye</p>" gives "Hi  bye".
								description = getText(descriptionElem).trim();
								// Empty text means the description holds child elements rather
								// than escaped text or CDATA. The element is then serialized, its
								// own tag included, as the content, and its full text content
								// becomes the summary.
								if (StringUtils.isEmpty(description)) {
									description = serialize(descriptionElem);
									entity.setSummary(descriptionElem.getTextContent());
								} else
									entity.setSummary(description.replaceAll("(\\<.*?\\>)|(\\&.*?\\;)", "").trim());

								entity.setContent(description);
							}
						}

						// set up author name
						NodeList authors = item.getElementsByTagName("dc:creator");
						if (authors != null) {
							Element authorElem = (Element) authors.item(0);
							if (authorElem != null) {
								String author = getText(authorElem);
								author = author.trim();
								entity.setAuthorName(author);
							}
						}

						// content:encoded is preferred over a plain content element. Its trimmed
						// text becomes the content when the description gave none or when it is
						// longer than the description.
						NodeList contents = item.getElementsByTagName("content:encoded");
						if (contents.getLength() == 0) {
							contents = item.getElementsByTagName("content");
						}
						
						if (contents != null) {
							Element contentElem = (Element) contents.item(0);
							if (contentElem != null) {
								String txt = getText(contentElem).trim();
								if (entity.getContent() == null || entity.getContent() == "") {
									entity.setContent(txt);
								} else if (txt.length() > entity.getContent().length()) {
									entity.setContent(txt);
								}
								
							}
						} 
						
						String altImg = null;
						NodeList enclosures = item.getElementsByTagName("enclosure");
						// Enclosures are scanned in order. The first whose type contains audio or
						// video stores its url and ends the scan, while the first image type only
						// becomes the alternative image. Each enclosure seen overwrites the media
						// type, so the stored type is that of the last one examined.
						for (int x=0; x<enclosures.getLength(); x++) {
							Element enclosure = (Element) enclosures.item(x);
							if (enclosure != null) {
								String type = enclosure.getAttribute("type").toLowerCase();
								entity.setPlayableMediaType(type);
								
								if (type.matches(".*?(audio).*?")) {
									entity.setPlayableAudioUrl(enclosure.getAttribute("url"));
									break;
								}
								else if (type.matches(".*?(video).*?")) {
									entity.setPlayableVideoUrl(enclosure.getAttribute("url"));
									break;
								}
								else if (altImg == null && type.startsWith("image")) {
									altImg = enclosure.getAttribute("url");
								}
							}
						}
						
						String thumbnail = null;
						NodeList thumbnails = item.getElementsByTagName("media:thumbnail");
						if (thumbnails.getLength() > 0) {
							Element thumbnailElem = (Element) thumbnails.item(0);
							thumbnail = thumbnailElem.getAttribute("url");
						} else if (!StringUtils.isEmpty(description)) {
							// extract an image from the text
							Matcher imgMatcher = IMG_SRC_PATTERN.matcher(description);
							if (imgMatcher.find()) {
								String imgsrc = imgMatcher.group(1);
								String imgsrclcase = imgsrc.toLowerCase();
								if  (imgsrclcase.indexOf("http") != 0) {
									imgsrc = feed.getBaseUrl() + imgsrc;
								}
								thumbnail = imgsrc;
							}
						}

						// Only when no image enclosure was found does the first media:content
						// whose type starts with image supply the image URL.
						if (altImg == null) {
							NodeList mediaContents = item.getElementsByTagName("media:content");
							if (mediaContents.getLength() > 0) {
								int len = mediaContents.getLength();
								for (int x=0; x<len; x++) {
									Element imgElem = (Element) mediaContents.item(x);
									if (imgElem.getAttribute("type").toLowerCase().startsWith("image")) {
										altImg = imgElem.getAttribute("url");
									}
									if (altImg != null)
										break;
								}
							}
						}

						if (thumbnail != null) {
							entity.setThumbnailUrl(thumbnail);
						}
						
						if (altImg != null) {
							entity.setImageUrl(altImg);
						}

						NodeList geoPoints 				= item.getElementsByTagName("geo:point");
						NodeList geoLats 				= item.getElementsByTagName("geo:lat");
						NodeList geoLongs 				= item.getElementsByTagName("geo:long");
						NodeList georssPoints			= item.getElementsByTagName("georss:point");

						// A georss:point, or else a geo:point, holds latitude and longitude split
						// on one space, so "45.5 -122.6" gives 45.5 and -122.6. Without either,
						// separate geo:lat and geo:long elements are used when both exist.
						if (geoPoints.getLength() > 0 || georssPoints.getLength() > 0) {
							if (georssPoints.getLength() <= 0) 
								georssPoints = geoPoints;

							Element geoElement = (Element)georssPoints.item(0);
							String pointText = getText(geoElement).trim();
							String latlong[] = pointText.split(" ");
							entity.setGeoPointLat(latlong[0]);
							entity.setGeoPointLong(latlong[1]);
						} else if (geoLats.getLength() > 0 && geoLongs.getLength() > 0) {
							Element geoElement = (Element)geoLats.item(0);
							Element geoLongElement = (Element)geoLongs.item(0);
							String latcontents = getText(geoElement).trim();
							String loncontents = getText(geoLongElement).trim();
							entity.setGeoPointLat(latcontents);
							entity.setGeoPointLong(loncontents);
						}

						// The first link gives both URL and link, taken from its href attribute or
						// else its text. A non-empty guid then replaces only the URL, so the two
						// differ when a guid is present.
						NodeList links = item.getElementsByTagName("link");
						NodeList guids = item.getElementsByTagName("guid");
						if (links.getLength() > 0) {
							Element linkNode = (Element) links.item(0);
							String linkUrl = linkNode.getAttribute("href");
							if (linkUrl == null || linkUrl.equals("")) {
								linkUrl = getText(linkNode);
							}
							
							if(linkUrl != null && !linkUrl.equals("")){
								entity.setUrl(linkUrl);
								entity.setLink(linkUrl);
							}
						}
						if (guids.getLength() > 0) {
							String guid = getText((Element) guids.item(0));
							if(guid != null && !guid.equals("")) {
								entity.setUrl(guid);
							}
						}
						feed.addItem(entity);
					}
				}
				else {
					// For Atom feeds
					Element feedId = (Element)document.getElementsByTagName("id").item(0);
					if (feedId != null) {
						String rootLink			  = getText(feedId);
						Matcher matcher = BASE_URL_PATTERN.matcher(rootLink);
						if (matcher.find()) {
							feed.setFeedId(matcher.group(0));
						}
					}
					
					feedId = (Element)document.getElementsByTagName("uri").item(0);
					if (feedId != null) {
						String rootLink			  = getText(feedId);
						Matcher matcher = BASE_URL_PATTERN.matcher(rootLink);
						if (matcher.find()) {
							feed.setBaseUrl(matcher.group(0));
						}
					}

					Element feedTitle = (Element)document.getElementsByTagName("title").item(0);
					if (feedTitle != null)
						feed.setTitle(getText(feedTitle));

					NodeList entries = document.getElementsByTagName("entry");
					for (int i=0; i<entries.getLength(); i++) {
						
						Entity entity = new Entity();
						Element item = (Element) entries.item(i);
						Element titleElement = (Element)item.getElementsByTagName("title").item(0);
						String title = "";
						if (titleElement != null)
							title = getText(titleElement);
						Element summaryElement = (Element)item.getElementsByTagName("summary").item(0);
						String summary = "";
						if (summaryElement != null)
							summary = getText(summaryElement);
						Element publishElement = (Element)item.getElementsByTagName("published").item(0);
						String published = "";
						if (publishElement != null)
							published = getText(publishElement);

						String linkUrl = null;
						Element itemId = null;
						NodeList links = item.getElementsByTagName("link");
						NodeList ids = item.getElementsByTagName("id");
						String enclosureUrl = null;

						if (links.getLength() > 0) {
							// The first rel="alternate" href is the page URL and the first
							// rel="enclosure" href is the image. getAttribute gives an empty
							// string for a missing rel, so links without one match neither.
							for (int x=0; x<links.getLength(); x++) {
								Element linkNode = (Element) links.item(x);
								String rel = linkNode.getAttribute("rel");
								if (rel != null) {
									String rellc = rel.toLowerCase();
									if (linkUrl == null && rellc.equals("alternate")) {
										linkUrl = linkNode.getAttribute("href");
									}
									if (enclosureUrl == null && rellc.equals("enclosure")) {
										enclosureUrl = linkNode.getAttribute("href");
									}
								}
							}
						}

						if (StringUtils.isEmpty(linkUrl) && ids.getLength() > 0) {
							// fall back to the entry id as the url
							itemId = (Element) ids.item(0);
							linkUrl = getText(itemId);
						}

						if(StringUtils.isEmpty(linkUrl)){
							// without a link, build a url from the feed url and an encoded title
							if (title != null) {
								// The result depends only on the feed URL and the title, so the
								// same pair always gives the same URL.
								entity.setUrl(feed.getUrl() + "_" + ByteCoder.encode(title.getBytes()));
							} else {
								entity.setUrl(feed.getUrl() + "_" + ByteCoder.encode(String.valueOf(Math.random()).getBytes()));
							}
						} else {
							entity.setUrl(linkUrl);
							entity.setLink(linkUrl);
						}

						Element contentElement = null;
						String content = "";
						NodeList contents = item.getElementsByTagName("content");
						if (contents == null) {
							contents = item.getElementsByTagName("content:encoded");
						}
						if (contents != null) {
							contentElement = (Element) contents.item(0);
							if (contentElement != null) {
								content = getText(contentElement);
								content = content.trim();
								// The summary is the content with tags and entities removed, cut
								// to the configured feed.entry.summary.length, or 200 when unset;
								// a 350-character stripped text keeps its first 200 characters. A
								// content element thus replaces any summary element's text.
								summary = content.replaceAll("(\\<.*?\\>)|(\\&.*?\\;)", "").trim();
								int truncation = AppManager.getInstance().getConfigService().getConfigManager().getIntOr("feed.entry.summary.length", 200);
								if (summary.length() > truncation) {
									summary = summary.substring(0, truncation);
								}
							}
						}
						String thumbnail = null;
						NodeList thumbnails = item.getElementsByTagName("media:thumbnail");
						// The thumbnail is the media:thumbnail url if present, else the first img
						// src in the content, made absolute with the base URL as in the RSS
						// branch.
						if (thumbnails.getLength() > 0) {
							Element thumbnailElem = (Element) thumbnails.item(0);
							thumbnail = thumbnailElem.getAttribute("url");
						} else if (content != "") {
							// extract an image from the text
							Matcher matcher = IMG_SRC_PATTERN.matcher(content);
							if (matcher.find()) {
								String imgsrc = matcher.group(1);
								String imgsrclcase = imgsrc.toLowerCase();
								if  (imgsrclcase.indexOf("http") != 0) 
									imgsrc = feed.getBaseUrl() + imgsrc;
								thumbnail = imgsrc;
							}
						}


						// Only when there is no enclosure link does the first image-typed
						// media:content become the image.
						if (enclosureUrl == null) {
							NodeList mediaContents = item.getElementsByTagName("media:content");
							if (mediaContents.getLength() > 0) {
								int len = mediaContents.getLength();
								for (int x=0; x<len; x++) {
									Element imgElem = (Element) mediaContents.item(x);
									if (imgElem.getAttribute("type").toLowerCase().startsWith("image"))
										enclosureUrl = imgElem.getAttribute("url");
									if (enclosureUrl != null)
										break;
								}
							}
						}
						
						if (thumbnail != null) {
							entity.setThumbnailUrl(thumbnail);
						}

						if (enclosureUrl != null) {
							entity.setImageUrl(enclosureUrl);
						}

						entity.setTitle(title);
						entity.setSummary(summary);

						if (!StringUtils.isEmptyOrNull(published)) {
							try {
								Date dateTime = DateFormats.isoDateFormat.parse(published);
								entity.setPubdate(dateTime);  
							} catch (Exception ex) {
								// unparsable dates are left unset
							}
						}

						entity.setContent(content);
						feed.addItem(entity);
					}
				}
			}

			// A document with no items or entries yields a Feed with no entries rather than an
			// error.
			return feed;
		} catch (Exception e) {
			// Checked parser exceptions such as SAXException or IOException are rethrown
			// unwrapped, without parse having to declare them.
			throw sneakyThrow(e);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Writes the element, its own tag included, as XML text without an XML declaration. On failure
	 * the stack trace is printed and null is returned.
	 */
	private static String serialize(Element element) {
		String result = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(element), new StreamResult(os));
			result = os.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Concatenates the character data of the element's direct children.
	 */
	private static String getText(Element element) {
	  	String text = "";

	  	// Only direct children count, so <title>A <b>B</b></title> gives "A ". CDATA sections are
	  	// CharacterData and are included, and an element without text gives an empty string, never
	  	// null.
	  	NodeList textnode = element.getChildNodes();
	  	StringBuilder b = new StringBuilder();
	  	if (textnode != null) {
	  		for (int i = 0; i < textnode.getLength(); i++) {
	  			Node n = textnode.item(i);
	  			if (n == null) continue;
	  			if (n instanceof CharacterData) 
					b.append(((CharacterData) n).getData());
	  		}
			text = b.toString();
	    }

	    return text;
	}

	/**
	 * Rethrows any throwable without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast do nothing at run time, so any throwable, checked or not, leaves
		// unchanged. T is inferred as RuntimeException at call sites, so no throws clause is
		// needed. The return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
