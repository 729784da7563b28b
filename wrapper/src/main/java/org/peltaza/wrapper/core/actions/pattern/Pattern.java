package org.peltaza.wrapper.core.actions.pattern;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningException;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningStrategy;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

/**
 * Predstavuje pattern - sluzi pre jednoduche riadenie vzoru a zakladnych operacii s nim.
 */
public class Pattern implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A null filter means pass-through, so applyOn returns the input as a single-element list.
	 */
	private Filter filter;
	/**
	 * Null after the no-arg constructor until setLearningStrategy is called. Learning, preview and
	 * compatibility checks need it.
	 */
	private LearningStrategy learningStrategy;

	/**
	 * Vytvori novy pattern bez strategie, ktoru nastavi setLearningStrategy (WrapperLoader).
	 */
	public Pattern() {
	}

	/**
	 * Vytvori novy pattern podla dodaneho typu strategie.
	 * @param learningStrategy Typ odvodenej strategie nove vytvoreneho patternu.
	 */
	public Pattern(LearningStrategy learningStrategy) {
		this.learningStrategy = learningStrategy;
	}

	/**
	 * Aplikuje pattern na zadany subdokument.
	 * @param subDocument Subdokument, na ktory sa aplikuje pattern.
	 * @return Zoznam spracovanych subdokumentov.
	 * @throws FilterException Chyba pri spracovani patternu.
	 */
	public List<SubDocument> applyOn(SubDocument subDocument) throws FilterException {
		// Null input is rejected even when there is no filter.
		if (subDocument == null)
			throw new FilterException("Pattern can not be applied on null subdocument");
		if (filter != null)
			return filter.filter(subDocument);
		
		// Without a filter the result is a new one-element list holding the input itself.
		List<SubDocument> subDocuments = new ArrayList<SubDocument>();
		subDocuments.add(subDocument);
		return subDocuments;
	}

	/**
	 * Metoda vrati vysledok filtrovania dokumentu filtrom, ktory strategia ucenia vytvori podla dodaneho prikladu.
	 * @see LearningStrategy#getFilterCreatedByExample(SubDocument)
	 * @param subDocument Dokument, ktory sa vytvorenym filtrom spracuje.
	 * @param example Priklad, podla ktoreho sa filter vytvori.
	 * @return Zoznam spracovanych subdokumentov, ktore by vysodili po filtrovani vytvorenym filtrom.
	 * @throws FilterException Chyba pri spracovani simulovaneho vysedku.
	 */
	public List<SubDocument> exampleResult(SubDocument subDocument, SubDocument example) throws FilterException {	
		// Preview only. Applies a filter built from the example, while this pattern's filter field
		// stays unchanged.
		return learningStrategy.getFilterCreatedByExample(example).filter(subDocument);
	}

	/**
	 * Zmeni konfiguraciu patternu tak, aby dodany priklad bol akceptovany ako pozitivny vysledok.
	 * @see LearningStrategy#addPositiveExample(SubDocument).
	 * @param example Pozitivny priklad vysledku.
	 * @throws LearningException Pattern nie je mozne upravit tak, aby priklad akceptoval.
	 */
	public void addPositiveExample(SubDocument example) throws LearningException {
		// The strategy returns the filter to use next, which replaces the current one.
		filter  = learningStrategy.addPositiveExample(example);
	}
	
	/**
	 * Zmeni konfiguraciu patternu tak, aby dodany priklad bol akceptovany ako negativny vysledok.
	 * @see LearningStrategy#addNegativeExample(SubDocument).
	 * @param example Negativny priklad vysledku.
	 * @throws LearningException Pattern nie je mozne upravit tak, aby priklad akceptoval.
	 */
	public void addNegativeExample(SubDocument example) throws LearningException  {
		filter = learningStrategy.addNegativeExample(example);
	}

	/**
	 * Vymaze vsetky dodane priklady a navratuje uceniu sa do pociatocnebo stavu.
	 * @param example Priklad, ktory sa zabudne z celej historie ucenia sa.
	 * @throws LearningException Pattern nie je mozne vratit do pociatocneho stavu.
	 */
	public void rollbackLearning(SubDocument example) throws LearningException {
		// Only the strategy is rolled back; the current filter stays until the next example or
		// setFilter.
		learningStrategy.rollbackLearning(example);
	}
	
	/**
	 * Nastavi filter patternu na zadanu masku.
	 * @param filter Maska, ktora sa pouzije vo filtrovaci.
	 */
	public void setFilter(Filter filter){
	  // Unlike resetActualFilter, this does not check compatibility with the strategy.
	  this.filter = filter;
	}
	
	/**
	 * Navrati filter nastaveny v tomto patterne.
	 * @return Filter nastaveny v tomto patterne.
	 */
	public Filter getFilter(){
	  return filter;
	}
	
	/**
	 * Sluzi na nastavenie hotoveho filtru. Zmeni filter pouzity v patterne. Skonti kontrolu vhodnosti typu filtru.
	 * Ak je filter nevhodny pre strategiu hladania, je vyhodena vynimka.
	 * @param filter Novy filter.
	 * @throws FilterException Filter nie je kompatibilny so strategiou patternu.
	 */
	public void resetActualFilter(Filter filter) throws FilterException{
	  // Rejects a filter the strategy cannot use, leaving the current filter unchanged.
	  if (learningStrategy.isCompatibleFilter(filter))
	    this.filter = filter;
	  else
	    throw new FilterException("Wrong filter type set ");
	}
	
	public LearningStrategy getStrategy(){
	  return learningStrategy;
	}
	
	public void setLearningStrategy(LearningStrategy learningStrategy){
	  this.learningStrategy = learningStrategy;
	}
}
