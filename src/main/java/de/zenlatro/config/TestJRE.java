package de.zenlatro.config;

//Nur für die Prüfung, ob JRE korrekt installiert und nutzbar ist.
public class TestJRE {

	/**
	 * Prints one fixed line and exits; arguments are ignored.
	 */
	public static void main( String args[]){
		System.out.println("test");
	}
	
}
