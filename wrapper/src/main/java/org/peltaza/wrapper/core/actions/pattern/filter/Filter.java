package org.peltaza.wrapper.core.actions.pattern.filter;

import java.io.Serializable;
import java.util.List;

import org.peltaza.wrapper.core.context.subdocument.SubDocument;

/**
 * Predstavuje rozhranie filtra a jeho zakladne operacie. 
 * Filter sluzi na filtrovanie vlozeneho dokumentu, z ktoreho extrahuje uzly, ktore splnaju nastavene 
 * podmienky filtra. Zameriava sa na konkretny typ dokumentu.
 * Prijma za parameter subdokument, ktory ukazuje na dokument, v ktorom robi filtrovania aktualne vybraty element.
 * Vysledkom filtracie je zoznam vybranych subdokumentov, ktory prisluchaju nastavenej masky a 
 * nastavenemu aktualnemu elementu.
 * Podla nastaveneho aktualneho elementu, ktory ukazuje subdokument vypocita vysledok filtracie.
 * Podla toho sa odvodzuju dalsie operacie nad vybranymi polozkami.
 * 
   *	<table border>
   *	<tr> <th>Funkcia</th>   <th>Popis</th> </tr>
   *	<tr>	<td>filter</td> <td>Filtruje vstupny subdokument podla nastaveneho vzoru</td> </tr>	
   *	<tr>	<td>equals</td> <td>Porovna, ci vstup obsahuje zhodny vzor</td> </tr>
   *	</table>  
 */
public interface Filter extends Serializable {
	
	/**
	 * Vykona filtrovanie zadaneho subdokumentu podla zadanych kryterii. Subdokument nemoze byt null.
	 * Ak metoda nedokaze spravne spracovat vstup, je vyhodena prislusna chyba spravy.
	 * Ak subdokument neobssahuje ziadave subdokumenty, vsrati sa prazdna kolekcia.
	 * Vysledkom filtrovania je zoznam zhod, kde je subdokument podokumentu priradeny na
	 * element, ktory bol spracovany podla vzoru.
	 * @param subDocument Dokument, nad ktorym sa vykona spracovanie filtra.
	 * @return Kolekcia subdokumentov priradenych nad posunutym elementom, ktore boli vyberane po spracovani filtra
	 * nad zadanym subdokumentom.
	 * @throws FilterException Chyba pri vykonavani vzoru
	 */
	List<SubDocument> filter(SubDocument subDocument) throws FilterException;
}
