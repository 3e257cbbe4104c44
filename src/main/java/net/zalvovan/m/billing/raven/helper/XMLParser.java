/*
 * Turns an XML string into a tree of Element nodes with a namespace-aware XmlPullParser. parse
 * walks the events once: start tags become children of the current element, text becomes a leaf
 * whose key is the text itself, and end tags step back to the parent. Callers then use search to
 * find a tag and getValue to read its text.
 */
package net.zalvovan.m.billing.raven.helper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
	public XMLParser() {
	}
	
	public Element parse(String sXml) throws Exception {
		boolean bExist = false;
		Element root = null;
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput(new StringReader(sXml));
	    
	    // Stack of open ancestors: the current element is pushed when a child tag opens and popped
	    // again on the matching end tag.
	    List<Element> parentElement = null;
	    Element curElement = null;
	    
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	       switch(eventType) {
	        case XmlPullParser.START_DOCUMENT:
	            break;
	        case XmlPullParser.START_TAG:
	        	String sTag = xpp.getName();
	        	// The first start tag becomes the root and starts an empty stack; every later tag
	        	// is attached under curElement.
	        	if (!bExist) {
	        		bExist = true;
	        		Element el = new Element(sTag);
	        		root = el;
	        		curElement = el;
	        		
	        		parentElement = new ArrayList<Element>();
	        	} else {
	        		Element el = new Element(sTag);
	        		curElement.addItem(el);
	        		parentElement.add(curElement);
	        		
	        		curElement = el;
	        	}
	            break;
	        case XmlPullParser.TEXT:
	        	sTag = xpp.getText();
	        	Element el = new Element(sTag);
	        	curElement.addItem(el);
	            break;
	        case XmlPullParser.END_TAG:
	        	xpp.getName();
	        	// At the root's own end tag the stack is already empty, so nothing is popped and
	        	// curElement stays on root.
	        	int index = parentElement.size() - 1;
	        	if (index >= 0) {
	        		curElement = parentElement.get(index);
	        		parentElement.remove(index--);
	        	}
	        	
	            break;
	       }
	       
	       eventType = xpp.next();
	    }
	    return root;
	}
	
	public class Element {
		private String key;
		private List<Element> items;
		
		public Element(String sKey) {
			this.key = sKey;
			items = new ArrayList<Element>();
		}
		
		public void addItem(Element el) {
			items.add(el);
		}
		
		/**
		 * Depth-first, case-insensitive match on key, so text leaves can match too. For
		 * <r><id>7</id></r>, root.search("ID") returns the id element.
		 */
		public Element search(String sKey) {
			Element res = this;
			if (!this.key.equalsIgnoreCase(sKey)) {
				Iterator<Element> iter = items.iterator();
				while (iter.hasNext()) {
					Element el = iter.next();
					res = el.search(sKey);
					if (res != null)
						return res;
				}
				
				return null;
			}
			
			return res;
		}
		
		public String getKey() {
			return key;
		}
		
		public int getItemSize() {
			return items.size();
		}
		
		public List<Element> getItemList() {
			return items;
		}
		
		/**
		 * Reads the key of the first child, which is the text leaf for an element like <id>7</id>,
		 * giving "7".
		 */
		public String getValue() {
			return (items.size() == 0)? null : items.get(0).key;
		}
	};
}
