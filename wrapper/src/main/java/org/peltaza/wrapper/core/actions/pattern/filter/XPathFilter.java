package org.peltaza.wrapper.core.actions.pattern.filter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Predstavuje filter, ktory aplikuje vyhodnotenie zadaneho XPath vyrazu nad xml subdokumentom.
 * XPath sa vztahuje k aktualnemu elementu, ktory je priradeny v subdokumente.
 * Vysledkom vyhodnotenia pattenu je zoznam zhod, ktory vznikol po vyhodnoteni vyrazu nad subdokumetom.
 */
public class XPathFilter implements Filter {

	private static final long serialVersionUID = 1L;
	/**
	 * Never null once constructed, and it compiled without error.
	 */
	private String expression;

	/**
	 * Vytvori novy filter zo zadaneho XPath vyrazu.
	 * Vyraz je skompilovany, vzniknuta pripadna vynimka je spracovana ako chyba.
	 *  XPath vyraz nemoze byt null.
	 * XPath pokial je volny (nie absolutny vyraz) je vztiahnuty k aktualne vybranemu elementu v subdokumente.
	 * @param expression XPath vyraz, ktory je zlozkou filtru.
	 * @throws FilterException Chyba spracovania XPath vyrazu pri vzniku filtru.
	 */
	public XPathFilter(String expression) throws FilterException {
	  if (expression == null)
		  throw new FilterException("Expression cannot be to null");
	  
	  try {
		// The compiled form is thrown away. Only the string is kept and is evaluated again on
		// every filter call.
		XPath xpath = XPathFactory.newInstance().newXPath();
		// kompilacia sluzi len na overenie platnosti vyrazu
		xpath.compile(expression);
	  } catch (XPathExpressionException e) {
	    throw new FilterException("Error in filter creation", e);
	  }
	  this.expression = expression;
	}
	
	/**
	 * Vyhodnoti XPath vyraz nad xml subdokumentom, ktory je zadany v parametri.
	 * Ak sa vyraz nepodari vyhodnotit, je vyhodena vynimka spravy.
	 * Subdokument nemoze byt null. Ak neobssahuje ziadave subdokument vyhodnoteny vyraz, vsrati sa
	 * prazdna kolekcia.
	 * Vysledkom vyhodnotenia vyrazu je zoznam zhod, kde je sub dokument podokumentu priradeny na
	 * element, ktory bol vo vyhodnotenom vyraze vybraty.
	 * @param subDocument Xml dokument, nad ktorym sa vyhodnoti zadany XPath vyraz v konstruktore filtra
	 * @return Kolekcia subdokumentov priradenych nad subdokumentom, ktore boli vyberane po vyhodnoteni XPath vyrazu.
	 * @throws FilterException Chyba pri vyhodnoteni vyrazu alebo ak je subdokument null.
	 */
	@Override
	public List<SubDocument> filter(SubDocument subDocument) throws FilterException {
	  if (subDocument == null) 
		throw new FilterException("Could not filter null document.");
	  // Only XmlSubDocument and its subclasses, AttributeSubDocument included, are accepted. Other
	  // documents are rejected, not adapted.
	  if (subDocument instanceof XmlSubDocument) {
	    XmlSubDocument document = (XmlSubDocument) subDocument;
	    List<Node> nodes;
	    nodes = document.evaluateXPath(expression);
        return createSubDocuments(nodes);
	  } else {
	    throw new FilterException(
	        this.getClass().getName() + "Filter of type could not filter" + subDocument.getClass().getName() + " document.");
	  }
	}

	protected List<SubDocument> createSubDocuments(
			List<Node> nodes) throws FilterException {
		List<SubDocument> subDocuments = new ArrayList<SubDocument>();
		
        // All result nodes must be elements. A single text or attribute node fails the whole call,
        // and no partial list is returned.
        for(Node node : nodes){
          if (node instanceof Element){
              // Each result records this filter as its source, which learning strategies read back
              // through getSourceFilter.
              subDocuments.add(new XmlSubDocument(this, (Element) node));
          }
          else{
            throw new FilterException(this.expression + "filtered node, which are not an element");
          }
        }
		return subDocuments;
	}
	
	/** @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals (Object obj) {
	  // Equality depends on the expression text alone, so equivalent XPaths written differently
	  // are not equal.
	  if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass())
        return false;
      XPathFilter other = (XPathFilter) obj;
      if (expression == null){
        if (other.expression != null)
          return false;
      }
      else if (!expression.equals(other.expression))
        return false;
      return true;
	}
	
	@Override
	public int hashCode() {
	  // Matches equals by hashing only the expression.
	  return expression == null ? 0 : expression.hashCode();
	}

	/**
	 * Navrati XPath vyraz tohto filtra.
	 */
	public String getExpression(){
	  return this.expression;
	}
}
