package sk.lorbetia.nazou.nalit.nalit_exceptions;

/**
* 
* Class PropertiesFileNotFoundException: empty exception class inherited from NalitException
*
*/

public class PropertiesFileNotFoundException extends NalitException {
	
	/**
	 * Catching NalitException also catches this, because it is a subclass.
	 */
	public PropertiesFileNotFoundException(){
	}

}
