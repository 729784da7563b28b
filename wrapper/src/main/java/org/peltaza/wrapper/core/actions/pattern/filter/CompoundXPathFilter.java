package org.peltaza.wrapper.core.actions.pattern.filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.w3c.dom.Node;

/**
 * Predstavuje filter, ktory aplikuje vyhodnotenie viacerych zadanych XPath vyrazoch nad xml subdokumentmi.
 * XPath sa vztahuje k aktualnemu elementu, ktory je priradeny v subdokumentu.
 * Vysledkom vyhodnotenia pattenu je zoznam zhod, ktory vznikol po vyhodnoteni vyrazu nad subdokumentom.
 * Ulozi zoznam vyhodnotenych XPath vyrazoch, ktore sa ocakavaju s vyhodnotenia.
 */
public class CompoundXPathFilter extends XPathFilter {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Expressions are evaluated in list order, and the first entry is also the one given to the
	 * superclass.
	 */
	private LinkedList<String> expressions;

	/**
	 * Vytvori novy filter zo zadaneho XPath vyrazu.
	 * Vyraz je skompilovany, vzniknuta pripadna vynimka je spracovana ako chyba.
	 * XPath vyraz nemoze byt null.
	 * XPath pokial je volny (nie absolutny vyraz) je vztiahnuty k aktualne vybranemu elementu v subdokumentu.
	 * @param expression XPath vyraz, ktory je zlozkou filtru.
	 * @throws FilterException Chyba spracovania XPath vyrazu pri vzniku filtru.
	 */
	public CompoundXPathFilter(String expression) throws FilterException {
	  super(expression);
	  this.expressions = new LinkedList<String>();
	  expressions.add(expression);
	}
  
  /**
   * Vytvori novy filter zo zadaneho XPath vyrazu.
   * Vyraz je skompilovany, vzniknuta pripadna vynimka je spracovana ako chyba.
   * XPath vyraz nemoze byt null.
   * XPath pokial je volny (nie absolutny vyraz) je vztiahnuty k aktualne vybranemu elementu v subdokumentu.
   * @param expressions XPath vyrazy, ktory su zlozkou filtru.
   * @throws FilterException Chyba spracovania XPath vyrazu pri vzniku filtru.
   */
  public CompoundXPathFilter(LinkedList<String> expressions) throws FilterException {
	  // Only the first expression reaches the superclass, and an empty list passes null. The list
	  // is copied, so later changes to the caller's list do not affect this filter.
	  super(expressions.size()==0?null:expressions.get(0));
	  this.expressions = new LinkedList<String>(expressions);
  }
  
  @Override
  public boolean equals (Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass())
      return false;
    CompoundXPathFilter other = (CompoundXPathFilter) obj;
    // Equality rests only on the expression lists, order included, so ["a","b"] and ["b","a"]
    // differ.
    if (expressions == null){
      if (other.expressions != null)
        return false;
    }
    else if (!expressions.equals(other.expressions))
      return false;
    return true;
  }
	
	/**
	 * Vyhodnoti XPath vyrazy nad xml subdokumentom, ktory je zadany v parametri.
	 * Ak sa vyrazy nepodari vyhodnotit, je vyhodena vynimka spravy.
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
	  
	  // Only XML subdocuments can be filtered. Any other kind raises an exception instead of
	  // giving an empty result.
	  if (subDocument instanceof XmlSubDocument) {
	    XmlSubDocument document = (XmlSubDocument) subDocument;
	    int countOfExpressions = expressions.size();
	    List<SubDocument> filteredSubDocuments = new ArrayList<SubDocument>();
	    // Matches are appended per expression in list order. addAll drops nothing, so results of
	    // different expressions are simply concatenated.
	    for(int index=0;index<countOfExpressions;index++){
	        List<Node> nodes = document.evaluateXPath(expressions.get(index));
	        List<SubDocument> subDocuments = createSubDocuments(nodes);
          filteredSubDocuments.addAll(subDocuments);  
	    }
      return filteredSubDocuments;
	  } else {
	    throw new FilterException(
	        this.getClass().getName() + "Filter of type could not filter" + subDocument.getClass().getName() + " document.");
	  }
	}
	
  
  /**
   * Navrati XPath vyraz na zadanom indexe.
   */
  public String getExpression(int index){
	// The assert is checked only when assertions are enabled. Otherwise an out-of-range index
	// fails in LinkedList.get.
	assert( index < expressions.size());
	return expressions.get(index);
  }
  
  public LinkedList<String> getExpressions(){
    // A copy is returned, so callers cannot change the filter's own list.
    return new LinkedList<String>(expressions);
  }
}
