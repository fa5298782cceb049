// Stand-in document server, share side: writes the XML documents the files server answers with
// (Atom entries and feeds, and the plain "format=XML" lists) and reads the XML the client sends.
package standin.docserver.share;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Output builds up in one buffer. open writes a start tag but does not end it, so a close that
 * comes straight after turns it into a self-closing tag, while text or another open first ends it
 * with '>'. A stack of open names lets close and toString end any element still open. The reading
 * helpers parse with namespaces on and DOCTYPE declarations refused, and give null when parsing
 * fails.
 */
public class Xml {

	public static final String ATOM = "http://www.w3.org/2005/Atom";
	public static final String TD = "urn:ibm.com/td";
	public static final String SNX = "http://www.ibm.com/xmlns/prod/sn";
	public static final String CA = "http://www.ibm.com/xmlns/prod/composite-applications/v1.0";
	public static final String APP = "http://www.w3.org/2007/app";
	public static final String OPENSEARCH = "http://a9.com/-/spec/opensearch/1.1/";
	public static final String ASS = "http://www.ibm.com/xmlns/ass";
	public static final String NAMESPACES = " xmlns=\"" + ATOM + "\" xmlns:td=\"" + TD + "\" xmlns:snx=\"" + SNX + "\" xmlns:ca=\"" + CA
			+ "\" xmlns:app=\"" + APP + "\" xmlns:opensearch=\"" + OPENSEARCH + "\"";

	private final StringBuilder sb = new StringBuilder();
	private final List<String> open = new ArrayList<>();
	private boolean inTag;

	public Xml open(String name, String... attrs) {
		closeTag();
		sb.append('<').append(name);
		for (int i = 0; i + 1 < attrs.length; i += 2)
			if (attrs[i + 1] != null) sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		open.add(name);
		inTag = true;
		return this;
	}

	/** Raw attribute text, e.g. namespace declarations. */
	public Xml raw(String text) {
		sb.append(text);
		return this;
	}

	public Xml close() {
		String name = open.remove(open.size() - 1);
		if (inTag) sb.append("/>");
		else sb.append("</").append(name).append('>');
		inTag = false;
		return this;
	}

	public Xml text(String text) {
		closeTag();
		sb.append(esc(text == null ? "" : text));
		return this;
	}

	public Xml el(String name, String text, String... attrs) {
		return open(name, attrs).text(text).close();
	}

	public Xml empty(String name, String... attrs) {
		return open(name, attrs).close();
	}

	private void closeTag() {
		if (inTag) sb.append('>');
		inTag = false;
	}

	@Override
	public String toString() {
		while (!open.isEmpty()) close();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + sb;
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String date(Instant t) {
		return t.toString();
	}

	// ---- reading

	public static Element parse(byte[] body) {
		if (body == null || body.length == 0) return null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	public static List<Element> children(Element parent, String ns, String local) {
		List<Element> out = new ArrayList<>();
		if (parent == null) return out;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()) && (ns == null || ns.equals(n.getNamespaceURI())))
				out.add((Element) n);
		return out;
	}

	public static Element child(Element parent, String ns, String local) {
		List<Element> l = children(parent, ns, local);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Text of the first such child, or null. */
	public static String text(Element parent, String ns, String local) {
		Element e = child(parent, ns, local);
		return e == null ? null : e.getTextContent().trim();
	}

	/** Terms of the entry's categories with the given scheme (null: without a scheme). */
	public static List<String> categories(Element entry, String scheme) {
		List<String> out = new ArrayList<>();
		for (Element c : children(entry, ATOM, "category")) {
			String s = c.hasAttribute("scheme") ? c.getAttribute("scheme") : null;
			if (scheme == null ? s == null : scheme.equals(s)) out.add(c.getAttribute("term"));
		}
		return out;
	}
}
