package com.ibm.documents.connector.ui.util;

import java.util.HashMap;

/**
 * Two-way table between single characters and named entities, used to escape text for XML and to
 * turn entity references back into characters.
 */
public class HTMLUtil {

	/**
	 * Keys are one-character strings. Values are entity names with the leading '&' and no ';',
	 * e.g. "&eacute".
	 */
	private static final HashMap mapCharToHTMLEntity = new HashMap();
	/**
	 * Keys carry no ';' because unescapeHtml looks up the text from '&' up to, but not including,
	 * ';'.
	 */
	private static final HashMap mapHTMLEntityToChar = new HashMap();
	
	static {

		// Both maps are filled by put. A code point added twice keeps only the later name for
		// escaping, while both names still unescape.
		addHtmlEntity("&nbsp", 160);
		addHtmlEntity("&iexcl", 161);
		addHtmlEntity("&cent", 162);
		addHtmlEntity("&pound", 163);
		addHtmlEntity("&curren", 164);
		addHtmlEntity("&yen", 165);
		addHtmlEntity("&brvbar", 166);
		addHtmlEntity("&sect", 167);
		addHtmlEntity("&uml", 168);
		addHtmlEntity("&copy", 169);
		addHtmlEntity("&ordf", 170);
		addHtmlEntity("&laquo", 171);
		addHtmlEntity("&not", 172);
		addHtmlEntity("&shy", 173);
		addHtmlEntity("&reg", 174);
		addHtmlEntity("&macr", 175);
		addHtmlEntity("&deg", 176);
		addHtmlEntity("&plusmn", 177);
		addHtmlEntity("&sup2", 178);
		addHtmlEntity("&sup3", 179);
		addHtmlEntity("&acute", 180);
		addHtmlEntity("&micro", 181);
		addHtmlEntity("&para", 182);
		addHtmlEntity("&middot", 183);
		addHtmlEntity("&cedil", 184);
		addHtmlEntity("&sup1", 185);
		addHtmlEntity("&ordm", 186);
		addHtmlEntity("&raquo", 187);
		addHtmlEntity("&frac14", 188);
		addHtmlEntity("&frac12", 189);
		addHtmlEntity("&frac34", 190);
		addHtmlEntity("&iquest", 191);
		addHtmlEntity("&Agrave", 192);
		addHtmlEntity("&Aacute", 193);
		addHtmlEntity("&Acirc", 194);
		addHtmlEntity("&Atilde", 195);
		addHtmlEntity("&Auml", 196);
		addHtmlEntity("&Aring", 197);
		addHtmlEntity("&AElig", 198);
		addHtmlEntity("&Ccedil", 199);
		addHtmlEntity("&Egrave", 200);
		addHtmlEntity("&Eacute", 201);
		addHtmlEntity("&Ecirc", 202);
		addHtmlEntity("&Euml", 203);
		addHtmlEntity("&Igrave", 204);
		addHtmlEntity("&Iacute", 205);
		addHtmlEntity("&Icirc", 206);
		addHtmlEntity("&Iuml", 207);
		addHtmlEntity("&ETH", 208);
		addHtmlEntity("&Ntilde", 209);
		addHtmlEntity("&Ograve", 210);
		addHtmlEntity("&Oacute", 211);
		addHtmlEntity("&Ocirc", 212);
		addHtmlEntity("&Otilde", 213);
		addHtmlEntity("&Ouml", 214);
		addHtmlEntity("&times", 215);
		addHtmlEntity("&Oslash", 216);
		addHtmlEntity("&Ugrave", 217);
		addHtmlEntity("&Uacute", 218);
		addHtmlEntity("&Ucirc", 219);
		addHtmlEntity("&Uuml", 220);
		addHtmlEntity("&Yacute", 221);
		addHtmlEntity("&THORN", 222);
		addHtmlEntity("&szlig", 223);
		addHtmlEntity("&agrave", 224);
		addHtmlEntity("&aacute", 225);
		addHtmlEntity("&acirc", 226);
		addHtmlEntity("&atilde", 227);
		addHtmlEntity("&auml", 228);
		addHtmlEntity("&aring", 229);
		addHtmlEntity("&aelig", 230);
		addHtmlEntity("&ccedil", 231);
		addHtmlEntity("&egrave", 232);
		addHtmlEntity("&eacute", 233);
		addHtmlEntity("&ecirc", 234);
		addHtmlEntity("&euml", 235);
		addHtmlEntity("&igrave", 236);
		addHtmlEntity("&iacute", 237);
		addHtmlEntity("&icirc", 238);
		addHtmlEntity("&iuml", 239);
		addHtmlEntity("&eth", 240);
		addHtmlEntity("&ntilde", 241);
		addHtmlEntity("&ograve", 242);
		addHtmlEntity("&oacute", 243);
		addHtmlEntity("&ocirc", 244);
		addHtmlEntity("&otilde", 245);
		addHtmlEntity("&ouml", 246);
		addHtmlEntity("&divide", 247);
		addHtmlEntity("&oslash", 248);
		addHtmlEntity("&ugrave", 249);
		addHtmlEntity("&uacute", 250);
		addHtmlEntity("&ucirc", 251);
		addHtmlEntity("&uuml", 252);
		addHtmlEntity("&yacute", 253);

		addHtmlEntity("&thorn", 254);
		addHtmlEntity("&yuml", 255);

		// Make some additional entities

		// Greek
		addHtmlEntity("&fnof", 402);
		addHtmlEntity("&Alpha", 913);
		addHtmlEntity("&Beta", 914);
		addHtmlEntity("&Gamma", 915);
		addHtmlEntity("&Delta", 916);
		addHtmlEntity("&Epsilon", 917);
		addHtmlEntity("&Zeta", 918);
		addHtmlEntity("&Eta", 919);
		addHtmlEntity("&Theta", 920);
		addHtmlEntity("&Iota", 921);
		addHtmlEntity("&Kappa", 922);
		addHtmlEntity("&Lambda", 923);
		addHtmlEntity("&Mu", 924);
		addHtmlEntity("&Nu", 925);
		addHtmlEntity("&Xi", 926);
		addHtmlEntity("&Omicron", 927);
		addHtmlEntity("&Pi", 928);
		addHtmlEntity("&Rho", 929);
		addHtmlEntity("&Sigma", 931);
		addHtmlEntity("&Tau", 932);
		addHtmlEntity("&Upsilon", 933);
		addHtmlEntity("&Phi", 934);
		addHtmlEntity("&Chi", 935);
		addHtmlEntity("&Psi", 936);
		addHtmlEntity("&Omega", 937);
		addHtmlEntity("&alpha", 945);
		addHtmlEntity("&beta", 946);
		addHtmlEntity("&gamma", 947);
		addHtmlEntity("&delta", 948);
		addHtmlEntity("&epsilon", 949);
		addHtmlEntity("&zeta", 950);
		addHtmlEntity("&eta", 951);
		addHtmlEntity("&theta", 952);
		addHtmlEntity("&iota", 953);
		addHtmlEntity("&kappa", 954);
		addHtmlEntity("&lambda", 955);
		addHtmlEntity("&mu", 956);
		addHtmlEntity("&nu", 957);
		addHtmlEntity("&xi", 958);
		addHtmlEntity("&omicron", 959);
		addHtmlEntity("&pi", 960);
		addHtmlEntity("&rho", 961);
		addHtmlEntity("&sigmaf", 962);
		addHtmlEntity("&sigma", 963);
		addHtmlEntity("&tau", 964);
		addHtmlEntity("&upsilon", 965);
		addHtmlEntity("&phi", 966);
		addHtmlEntity("&chi", 967);
		addHtmlEntity("&psi", 968);
		addHtmlEntity("&omega", 969);
		addHtmlEntity("&thetasym", 977);
		addHtmlEntity("&upsih", 978);
		addHtmlEntity("&piv", 982);

		// General Punctuation
		addHtmlEntity("&bull", 8226);
		// bullet = black small circle
		addHtmlEntity("&hellip", 8230);
		// horizontal ellipsis = three dot leader
		addHtmlEntity("&prime", 8242);
		// prime = minutes = feet
		addHtmlEntity("&Prime", 8243);
		// double prime = seconds = inches
		addHtmlEntity("&oline", 8254);
		// overline = spacing overscore
		addHtmlEntity("&frasl", 8260);
		// fraction slash

		// Letterlike Symbols
		addHtmlEntity("&weierp", 8472);
		// script capital P = power set= Weierstrass p
		addHtmlEntity("&image", 8465);
		// blackletter capital I = imaginary part
		addHtmlEntity("&real", 8476);
		// blackletter capital R = real part symbol
		addHtmlEntity("&trade", 8482);
		// trade mark sign
		addHtmlEntity("&alefsym", 8501);
		// alef symbol = first transfinite cardinal

		// Arrows
		addHtmlEntity("&larr", 8592);
		// leftwards arrow
		addHtmlEntity("&uarr", 8593);
		// upwards arrow
		addHtmlEntity("&rarr", 8594);
		// rightwards arrow
		addHtmlEntity("&darr", 8595);
		// downwards arrow
		addHtmlEntity("&harr", 8596);
		// left right arrow
		addHtmlEntity("&crarr", 8629);
		// downwards arrow with corner leftwards= carriage return
		addHtmlEntity("&lArr", 8656);
		// leftwards double arrow
		addHtmlEntity("&uArr", 8657);
		// upwards double arrow
		addHtmlEntity("&rArr", 8658);
		// rightwards double arrow
		addHtmlEntity("&dArr", 8659);
		// downwards double arrow
		addHtmlEntity("&hArr", 8660);
		// left right double arrow

		// Mathematical Operators
		addHtmlEntity("&forall", 8704);
		// for all
		addHtmlEntity("&part", 8706);
		// partial differential
		addHtmlEntity("&exist", 8707);
		// there exists
		addHtmlEntity("&empty", 8709);
		// empty set = null set
		addHtmlEntity("&nabla", 8711);
		// nabla = backward difference
		addHtmlEntity("&isin", 8712);
		// element of
		addHtmlEntity("&notin", 8713);
		// not an element of
		addHtmlEntity("&ni", 8715);
		// contains as member
		addHtmlEntity("&prod", 8719);
		// n-ary product = product sign
		addHtmlEntity("&sum", 8721);
		// n-ary sumation
		addHtmlEntity("&minus", 8722);
		// minus sign
		addHtmlEntity("&lowast", 8727);
		// asterisk operator
		addHtmlEntity("&radic", 8730);
		// square root = radical sign
		addHtmlEntity("&prop", 8733);
		// proportional to
		addHtmlEntity("&infin", 8734);
		// infinity
		addHtmlEntity("&ang", 8736);
		// angle
		addHtmlEntity("&and", 8743);
		// logical and = wedge
		addHtmlEntity("&or", 8744);
		// logical or = vee
		addHtmlEntity("&cap", 8745);
		// intersection = cap
		addHtmlEntity("&cup", 8746);
		// union = cup
		addHtmlEntity("&int", 8747);
		// integral
		addHtmlEntity("&there4", 8756);
		// therefore
		addHtmlEntity("&sim", 8764);
		// tilde operator = varies with = similar to
		addHtmlEntity("&cong", 8773);
		// approximately equal to
		addHtmlEntity("&asymp", 8776);
		// almost equal to = asymptotic to
		addHtmlEntity("&ne", 8800);
		// not equal to
		addHtmlEntity("&equiv", 8801);
		// identical to
		addHtmlEntity("&le", 8804);
		// less-than or equal to
		addHtmlEntity("&ge", 8805);
		// greater-than or equal to
		addHtmlEntity("&sub", 8834);
		// subset of
		addHtmlEntity("&sup", 8835);
		// superset of
		addHtmlEntity("&nsub", 8836);
		// not a subset of
		addHtmlEntity("&sube", 8838);
		// subset of or equal to
		addHtmlEntity("&supe", 8839);
		// superset of or equal to
		addHtmlEntity("&oplus", 8853);
		// circled plus = direct sum
		addHtmlEntity("&otimes", 8855);
		// circled times = vector product
		addHtmlEntity("&perp", 8869);
		// up tack = orthogonal to = perpendicular
		addHtmlEntity("&sdot", 8901);
		// dot operator

		// Miscellaneous Technical
		addHtmlEntity("&lceil", 8968);
		// left ceiling = apl upstile
		addHtmlEntity("&rceil", 8969);
		// right ceiling
		addHtmlEntity("&lfloor", 8970);
		// left floor = apl downstile
		addHtmlEntity("&rfloor", 8971);
		// right floor
		addHtmlEntity("&lang", 9001);
		// left-pointing angle bracket = bra
		addHtmlEntity("&rang", 9002);
		// right-pointing angle bracket = ket

		addHtmlEntity("&loz", 9674);
		// lozenge
        addHtmlEntity("&spades", 9824);
		// black spade suit
		addHtmlEntity("&clubs", 9827);
		// black club suit = shamrock
		addHtmlEntity("&hearts", 9829);
		// black heart suit = valentine
		addHtmlEntity("&diams", 9830);
		// black diamond suit

		addHtmlEntity("&quot", 34);
		// quotation mark = apl quote
		addHtmlEntity("&amp", 38);
		// ampersand
		addHtmlEntity("&lt", 60);
		// less-than sign
		addHtmlEntity("&gt", 62);
		// greater-than sign
		addHtmlEntity("&OElig", 338);
		// latin capital ligature oe
		addHtmlEntity("&oelig", 339);
		// latin small ligature oe
		addHtmlEntity("&Scaron", 352);
		// latin capital letter s with caron
		addHtmlEntity("&scaron", 353);
		// latin small letter s with caron
		addHtmlEntity("&Yuml", 376);
		// latin capital letter y with diaeresis
		addHtmlEntity("&circ", 710);
		// modifier letter circumflex accent
		addHtmlEntity("&tilde", 732);
		// small tilde
		addHtmlEntity("&ensp", 8194);
		// en space
		addHtmlEntity("&emsp", 8195);
		// em space
		addHtmlEntity("&thinsp", 8201);
		// thin space
		addHtmlEntity("&zwnj", 8204);
		// zero width non-joiner
		addHtmlEntity("&zwj", 8205);
		// zero width joiner
		addHtmlEntity("&lrm", 8206);
		// left-to-right mark
		addHtmlEntity("&rlm", 8207);
		// right-to-left mark
		addHtmlEntity("&ndash", 8211);
		// en dash
		addHtmlEntity("&mdash", 8212);
		// em dash
		addHtmlEntity("&lsquo", 8216);
		// left single quotation mark
		addHtmlEntity("&rsquo", 8217);
		// right single quotation mark
		addHtmlEntity("&sbquo", 8218);
		// single low-9 quotation mark
		addHtmlEntity("&ldquo", 8220);
		// left double quotation mark
		addHtmlEntity("&rdquo", 8221);
		// right double quotation mark
		addHtmlEntity("&bdquo", 8222);
		// double low-9 quotation mark
		addHtmlEntity("&dagger", 8224);
		// dagger
		addHtmlEntity("&Dagger", 8225);
		// double dagger
		addHtmlEntity("&permil", 8240);
		// per mille sign
		addHtmlEntity("&lsaquo", 8249);
		// single left-pointing angle quotation mark
		addHtmlEntity("&rsaquo", 8250);
		// single right-pointing angle quotation mark
		addHtmlEntity("&euro", 8364);
		// euro sign

	}
	
	/**
	 * The int is cast to char, so each entry must fit in one UTF-16 unit. Every code point listed
	 * here is below 65536.
	 */
	private static final void addHtmlEntity(String entity, int codePoint) {
		final String s = Character.toString((char) codePoint);
		mapCharToHTMLEntity.put(s, entity);
		mapHTMLEntityToChar.put(entity, s);
	}
	
	/**
	 * Convert a string as HTML to another string which can be used as XML
	 * @param s
	 * @return
	 */
	public static final String escapeHtml(String s) {
        // A null input is returned as null rather than throwing.
        if (s == null) {
            return null;
        }
		StringBuffer xmlTextBuf = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			// Each UTF-16 unit is handled alone, so a character outside the Basic Multilingual
			// Plane becomes two numeric references.
			char ch = s.charAt(i);
			//
			// plain ASCII characters other than the XML specials are kept as they are
			//
			if ( ch < 128 
					&& ch != '"'
				  &&  ch != '&'
				  &&  ch != '<'
				  &&  ch != '>'
			   )
			{
				// ASCII control characters and the apostrophe also pass through unchanged.
				xmlTextBuf.append(ch);
			} else {
				// use a named entity if known, otherwise a numeric reference
				String html = (String)mapCharToHTMLEntity.get(Character.toString(ch));
				// The stored name lacks ';', so it is added here: 'é' (233) becomes "&eacute;".
				if (html != null) {
					xmlTextBuf.append(html);
					xmlTextBuf.append(';');
				} else {
					// Characters with no name get a decimal reference: char 256 becomes "&#256;".
					xmlTextBuf.append("&#");
					xmlTextBuf.append((int)ch);
					xmlTextBuf.append(';');
				}
			}
		}
		return xmlTextBuf.toString();
	}

	/**
	 * Convert named and numeric entity references in a string back into characters.
	 * @param s
	 * @return
	 */
	public static final String unescapeHtml(String s) {
        // A null input is returned as null.
        if (s == null) {
            return null;
        }
		StringBuffer htmlTextBuf = new StringBuffer();
		// look for &....; and unescape them.
		for (int i=0; i<s.length(); i++) {
			char ch = s.charAt(i);
			String chString = null;
			if (ch == '&') {
				// cp is -1 when no ';' follows, so the test below fails and the '&' is copied
				// literally.
				int cp = s.indexOf(';',i);
				if ( i + 2 <= cp ) { // find, at least one character between & and ;
					// entityString keeps the '&' and drops the ';': "&amp;" gives "&amp", matching
					// the map keys.
					String entityString = s.substring(i,cp);
					if (entityString.charAt(1)=='#') {
						// A malformed number is swallowed by the catch below. chString stays null
						// and the text is copied through unchanged.
						try
						{
							// unescape decimal and hex escapes
							if (entityString.length() >= 4 && (entityString.charAt(2)=='x' || entityString.charAt(2)=='X')) {
								int code = Integer.parseInt(entityString.substring(3,entityString.length()),16);
								ch = (char)code;
								chString = Character.isSupplementaryCodePoint(code) ? new String(Character.toChars(code)) : Character.toString(ch);
							} else if (entityString.length() >= 3) {
								int code = Integer.parseInt(entityString.substring(2,entityString.length()));
								ch = (char)code;
								chString = Character.isSupplementaryCodePoint(code) ? new String(Character.toChars(code)) : Character.toString(ch);
							}
						}
						catch(NumberFormatException e)
						{
							// silently eat this exception.
						}
					} else {
						// Named lookup is case sensitive: "&Eacute" and "&eacute" map to different
						// characters, and an unknown name yields null.
						chString = (String)mapHTMLEntityToChar.get(entityString);
					}
					if (chString != null) {
						// Jump to the ';'; the loop's increment then resumes after it.
						i = cp;
						// Every table value is a single char; a parsed code above U+FFFF gives a
						// surrogate pair. All but the last char are appended here.
						htmlTextBuf.append(chString.substring(0, chString.length() - 1));
						ch = chString.charAt(chString.length() - 1);
					}
				}
			}
			// An unmatched or unknown reference stays in place. Only the '&' is appended here and
			// scanning goes on with the next character, so "&foo;" comes out unchanged.
			htmlTextBuf.append(ch);
		}

		return htmlTextBuf.toString();
	}
}
