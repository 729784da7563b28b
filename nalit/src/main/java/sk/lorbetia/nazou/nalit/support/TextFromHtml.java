package sk.lorbetia.nazou.nalit.support;

import javax.swing.text.html.HTMLEditorKit;

/**
 * Tato trieda ma iba funkciu zapísať vybrané textové časti z HTML kodu
 * pouzíva sa v triede HiwaParser, aby získala z HTML stránky iba textove "bloky"
 * @see HiwaParser
 *
 */
public class TextFromHtml extends HTMLEditorKit.ParserCallback {
	/**
	 * Odkaz na objekt triedy, ktora túto triedu spravuje
	 */
	HiwaParser father;
	/**
	 * Konstruktor - vytvory spojenie s triedou, ktora ju spravuje
	 * @param caller - odkaz na triedu HiwaParser
	 */
	public TextFromHtml(HiwaParser caller){
		father=caller;
	}
	/**
	 * Prepisana metoda rodiciovskej triedy HTMLEditorKit.ParserCallback - zapise do caller.parsedText povodny HTML zbaveni HTML tagov
	 * @param data - HTML reprezentacia textu
	 * @param pos - pozicia textu v parsovanom zdroji
	 */
	@Override
	public void handleText(char[] data, int pos){
		// Text blocks are appended with no separator, so adjacent blocks run together. pos is not
		// used.
		father.parsedText.append(new String(data));
	}
}
