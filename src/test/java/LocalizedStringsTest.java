/*
 * Checks LocalizedStrings' lookup for codes 0 to 4: each code's own text, English for codes out of
 * range, and the key itself for keys no table holds.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalizedStringsTest {
	private static String text(int language, String key) {
		return new LocalizedStrings(language).localize(key);
	}

	@Test
	public void eachLanguageHasItsOwnText() {
		String[] singleplayer = { "Singleplayer", "Einzelspieler", "Joueur individuel",
				"Jugador individual", "Giocare singolarmente" };
		// Codes follow the array's order: English, German, French, Spanish, Italian.
		for (int language = 0; language < 5; language++) {
			assertEquals(singleplayer[language], text(language, "SP"));
		}
		assertEquals("Ja!", text(1, "yes"));
		assertEquals("Bluetooth is not available.", text(0, "btNotAvailable"));
	}

	@Test
	public void unknownCodesSpeakEnglish() {
		// 5 and -1, one past each end, both fall back to English.
		assertEquals("About", text(5, "info"));
		assertEquals("About", text(-1, "info"));
	}

	@Test
	public void unknownKeysComeBackAsTheyAre() {
		// German and Italian ask the English table, French and Spanish answer the key itself
		for (int language = 0; language < 5; language++) {
			assertEquals("nokey", text(language, "nokey"));
		}
	}
}
