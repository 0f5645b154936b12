package util;

import com.ixvador.manager.exception.ExaXmlException;
import com.sun.org.apache.xerces.internal.parsers.DOMParser;
import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.StringReader;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Static helpers to read values from a DOM node by XPath and to write simple elements into a
 * StringBuffer.
 */
public class XmlHelper {

	/**
	 * This method is used to get a mandatory xml element (from node and xml tag). If the result is null,
	 * throws an exception to enforce data integrity before doing anything else.
	 * 
	 * @param node
	 *            {@link Node}
	 * @param xmlTag
	 *            {@link String}
	 * @return {@link String}
	 * @throws ExaXmlException
	 */
	public static String getMandatoryXmlElement(final Node node, final String xmlTag) throws ExaXmlException {

		String result;

		// getXmlElement returns null both for a missing element and for a blank one, so
		// whitespace-only content is rejected too.
		result = getXmlElement(node, xmlTag);
		if (result == null) {
			throw new ExaXmlException(xmlTag + " element must be provided");
		}
		return result;
	}

	/* ********************************** XML UTIL METHODS ***********************************/

	/**
	 * This method is used to parse a xml string and get its top element.
	 * 
	 * @param xml
	 *            {@link String}.
	 * @return {@link Element}.
	 * @throws ExaXmlException
	 */
	public static Element getXmlDocumentTop(final String xml) throws ExaXmlException {

		Element top;

		try {

			// A null xml makes the reader throw, and the catch below turns that into an
			// ExaXmlException.
			StringReader reader = new StringReader(xml);
			InputSource source = new InputSource(reader);
			DOMParser parser = new DOMParser();
			// External entities and DTDs are not resolved.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The features must be set before parsing to take effect.
			parser.parse(source);
			Document doc = parser.getDocument();
			// Returns the root element of the parsed document.
			top = doc.getDocumentElement();
			return top;

		} catch (Exception e) {
			throw new ExaXmlException("Error parsing XML document.", e);
		}
	}

	/**
	 * This method is used to get a xml element given a given node itself.
	 * 
	 * @param node
	 *            {@link Node}
	 * @param path
	 *            {@link String}
	 * @return {@link String}
	 * @throws ExaXmlException
	 */
	public static String getXmlElement(final Node node, final String path) throws ExaXmlException {

		try {

			// The path is evaluated relative to node. For a node-set, str() gives the text of the
			// first matching node, or "" if nothing matches.
			XObject obj = XPathAPI.eval(node, path);
			if (obj == null) {
				return null;
			}
			String ele = obj.str();
			if (ele == null) {
				return null;
			}
			// Trimming makes whitespace-only content count as absent, so callers see null.
			ele = ele.trim();
			if (ele.length() == 0) {
				return null;
			} else {
				return ele;
			}

		} catch (Exception e) {
			throw new ExaXmlException("Error getting [" + path + "] element.", e);
		}
	}

	/**
	 * This method is used to get a xml element given a given node itself.
	 * 
	 * @param node
	 *            {@link Node}
	 * @param path
	 *            {@link String}
	 * @return {@link Integer}
	 * @throws ExaXmlException
	 */
	public static Integer getXmlElementAsInteger(final Node node, final String path) throws ExaXmlException {

		String valor = getXmlElement(node, path);
		if (valor == null) {
			return null;
		}
		try {
			// The value is already trimmed; non-numeric text or an overflowing value is wrapped as
			// ExaXmlException.
			return new Integer(valor);
		} catch (Exception e) {
			throw new ExaXmlException("Error getting [" + path + "] element as integer.", e);
		}
	}

	/**
	 * This method is used to get a xml element given a given node itself.
	 * 
	 * @param node
	 *            {@link Node}
	 * @param path
	 *            {@link String}
	 * @return {@link Double}
	 * @throws ExaXmlException
	 */
	public static Double getXmlElementAsDouble(final Node node, final String path) throws ExaXmlException {

		String valor = getXmlElement(node, path);
		if (valor == null) {
			return null;
		}
		try {
			// Double parsing also accepts forms such as "1e3" and "NaN".
			return new Double(valor);
		} catch (Exception e) {
			throw new ExaXmlException("Error getting [" + path + "] element as double.", e);
		}
	}

	/**
	 * This method is used to get a xml element given a given node itself.
	 * 
	 * @param node
	 *            {@link Node}
	 * @param path
	 *            {@link String}
	 * @return {@link Boolean}
	 * @throws ExaXmlException
	 */
	public static Boolean getXmlElementAsBoolean(final Node node, final String path) throws ExaXmlException {

		String valor = getXmlElement(node, path);
		if (valor == null) {
			return null;
		}
		try {

			// "0" and "1" are mapped first. Boolean then yields true only for "true" in any case,
			// so text such as "yes" becomes false rather than an error.
			if (valor.equals("0")) {
				valor = "false";
			} else if (valor.equals("1")) {
				valor = "true";
			}

			return new Boolean(valor);
		} catch (Exception e) {
			throw new ExaXmlException("Error getting [" + path + "] element as boolean.", e);
		}
	}

	/**
	 * This method is used to get a xml element given a given node itself.
	 * 
	 * @param node
	 *            {@link Node}
	 * @param path
	 *            {@link String}
	 * @return {@link Date}
	 * @throws ExaXmlException
	 */
	public static Date getXmlElementAsDate(final Node node, final String path, final boolean isDate) throws ExaXmlException {

		String valor = getXmlElement(node, path);
		if (valor == null) {
			return null;
		}
		try {

			// isDate selects a date-only parser; otherwise a parser that also reads the time part
			// is used.
			if (isDate) {
				return UtilDate.convertirStrFechaToDate(valor);
			} else {
				return UtilDate.convertirStrFechaConHoraSegundosMilisegundosToDate(valor);
			}
			
		} catch (Exception e) {
			throw new ExaXmlException("Error getting [" + path + "] element as date.", e);
		}
	}

	/**
	 * This method is used to add a new tag in the StringBuffer.
	 * 
	 * @param buffer
	 *            {@link StringBuffer}
	 * @param tagName
	 *            {@link String}
	 * @param endTag
	 *            boolean
	 */
	public static void addTag(final StringBuffer buffer, final String tagName, final boolean endTag) {
		// The tag name is written as is, followed by a newline.
		buffer.append("<");
		if (endTag) {
			buffer.append("/");
		}
		buffer.append(tagName);
		buffer.append(">");
		buffer.append("\n");
	}

	/**
	 * This method is used to add a new element in the StringBuffer.
	 * If the value is null, it just returns.
	 * 
	 * @param buffer
	 *            {@link StringBuffer}
	 * @param tagName
	 *            {@link String}
	 * @param value
	 *            {@link String}
	 * @param withCData
	 *            boolean
	 */
	public static void addElement(final StringBuffer buffer, final String tagName, final String value, final boolean withCData) {

		// A null value writes nothing, not even an empty element.
		if (value != null) {
			buffer.append("<");
			buffer.append(tagName);
			buffer.append(">");
			if (withCData) {
				buffer.append("<![CDATA[");
			}
			if (withCData) {
				// Each "]]>" is split across two CDATA sections so it cannot close the section
				// early: "a]]>b" is written as "a]]]]><![CDATA[>b" and reads back as "a]]>b". The
				// value is trimmed either way.
				buffer.append(value.trim().replace("]]>", "]]]]><![CDATA[>"));
			} else {
				// "&" must be escaped first, or the "&" inside "&lt;" and "&gt;" would be escaped
				// again. "a<b&c" becomes "a&lt;b&amp;c".
				buffer.append(value.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			}
			if (withCData) {
				buffer.append("]]>");
			}
			buffer.append("</");
			buffer.append(tagName);
			buffer.append(">");
			buffer.append("\n");
		}

	}
	
	/**
	 * This method is used to add a new element in the StringBuffer.
	 * If the value is null, it just returns.
	 * It by default includes a CData section.
	 * 
	 * @param buffer
	 *            {@link StringBuffer}
	 * @param tagName
	 *            {@link String}
	 * @param value
	 *            {@link String}
	 */
	public static void addElement(final StringBuffer buffer, final String tagName, final String value) {

		if (value != null) {
			XmlHelper.addElement(buffer, tagName, value, true);
		}

	}

	/**
	 * This method is used to add a new element in the StringBuffer.
	 * If the value is null, it just returns.
	 * 
	 * @param buffer
	 *            {@link StringBuffer}
	 * @param tagName
	 *            {@link String}
	 * @param value
	 *            {@link Integer}
	 */
	public static void addElement(final StringBuffer buffer, final String tagName, final Integer value) {

		String valueStr;

		if (value != null) {
			valueStr = null;
			// Integer and Boolean text holds no markup characters, so it is written without CDATA.
			valueStr = value.toString();
			XmlHelper.addElement(buffer, tagName, valueStr, false);
		}

	}

	/**
	 * This method is used to add a new element in the StringBuffer.
	 * If the value is null, it just returns.
	 * 
	 * @param buffer
	 *            {@link StringBuffer}
	 * @param tagName
	 *            {@link String}
	 * @param value
	 *            {@link Boolean}
	 */
	public static void addElement(final StringBuffer buffer, final String tagName, final Boolean value) {

		String valueStr;

		if (value != null) {
			valueStr = null;
			valueStr = value.toString();
			XmlHelper.addElement(buffer, tagName, valueStr, false);
		}

	}
	
	/**
	 * This method is used to add a new element in the StringBuffer.
	 * If the value is null, it just returns.
	 * 
	 * @param buffer
	 *            {@link StringBuffer}
	 * @param tagName
	 *            {@link String}
	 * @param value
	 *            {@link Date}
	 * @param isDate
	 *            boolean
	 */
	public static void addElement(final StringBuffer buffer, final String tagName, final Date value, final boolean isDate) {

		String valueXml;

		if (value != null) {
			
			// isDate picks a date-only text form; otherwise UtilDate's XML date-time form is
			// written.
			if (isDate) {
				valueXml = UtilDate.convertirDateFechaToString(value);
			} else {
				valueXml = UtilDate.convertirDateTimeToStringXML(value);
			}
			
			XmlHelper.addElement(buffer, tagName, valueXml, false);
		}

	}



}
