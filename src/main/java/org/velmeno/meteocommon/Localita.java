/*
 * Holds two forecast fields of one place as public Strings, with no logic.
 */
package org.velmeno.meteocommon;

/**
 * Forecast values for one place, held as Strings like those of Zona.
 */
class Localita{

	public String TemporaliParticolari;
	public String NeveParticolare;

}
