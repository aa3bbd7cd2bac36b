/*
 * Fills the abstract splash screen's hooks with this application's data: the background image,
 * favicons, version text, credit lists, book name, project link and place of development. Each
 * list-returning hook builds a new list on every call.
 */
package de.fentalia.vetmed.excabook.gui;

import de.fentalia.vetmed.excabook.gui.stylesheets.ImagesEB;
import de.fentalia.vetmed.xbook.api.gui.AbstractSplashScreen;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Welcome screen of the program.
 */
public class EBSplashScreen extends AbstractSplashScreen {

	public EBSplashScreen(boolean manualClose) {
		super(manualClose, ImagesEB.SPLASH_BACKGROUND);
	}

	/**
	 * All seven sizes, 16 to 128 pixels, go to the frame in one list.
	 */
	@Override
	protected void setFavicon() {
		//Favicon for title bar and task bar in different sizes
		frame.setIconImages(Arrays.asList(new Image[]{
				ImagesEB.FAVICON_16.getImage(), ImagesEB.FAVICON_24.getImage(), ImagesEB.FAVICON_32.getImage(),
				ImagesEB.FAVICON_48.getImage(), ImagesEB.FAVICON_64.getImage(), ImagesEB.FAVICON_96.getImage(),
				ImagesEB.FAVICON_128.getImage()}));
	}

	/**
	 * The status is appended after one space only when it is non-empty. A version V with status S
	 * gives "V S"; an empty status leaves just "V".
	 */
	@Override
	protected String getApplicationVersion() {
		String stringVersion = XBookConfiguration.getProgramVersion();
		if (!XBookConfiguration.STATUS.equals("")) {
			stringVersion += " " + XBookConfiguration.STATUS;
		}
		return stringVersion;
	}

	/**
	 * Two entries, each built from a title, two name strings and a trailing number.
	 */
	@Override
	protected ArrayList<Person> get1stLevelDevelopers() {
		ArrayList<Person> persons = new ArrayList<>();
		persons.add(new Person("Dr.", "Mustermann", "Erika", 10));
		persons.add(new Person("Dr.", "Beispiel", "Max", 10));
		return persons;
	}

	@Override
	protected ArrayList<Person> get2ndLevelDevelopers() {
		// Returns null rather than an empty list; the same holds for translators.
		return null;
	}

	/**
	 * Five entries built without a title, from two name strings and the number.
	 */
	@Override
	protected ArrayList<Person> get1stLevelContributors() {
		ArrayList<Person> persons = new ArrayList<>();
		persons.add(new Person("Muster", "Anna", 10));
		persons.add(new Person("Probe", "Bernd", 10));
		persons.add(new Person("Test", "Clara", 10));
		persons.add(new Person("Vorlage", "Dora", 10));
		persons.add(new Person("Entwurf", "Emil", 10));

		return persons;
	}

	@Override
	protected ArrayList<Person> get2ndLevelContributors() {
		ArrayList<Person> persons = new ArrayList<>();
		persons.add(new Person("Dr.", "Schablone", "Fritz", 10));
		persons.add(new Person("Prof. Dr.", "Platzhalter", "Greta", 10));

		return persons;
	}

	@Override
	protected ArrayList<Person> getTranslators() {
		return null;
	}

	/**
	 * Institutions reuse Person with a single HTML string; the nobr tags keep each name on one
	 * line when rendered.
	 */
	@Override
	protected ArrayList<Person> getInstitutions() {
		ArrayList<Person> persons = new ArrayList<>();
		persons.add(new Person("<nobr>Bayerisches Landesamt für Denkmalpflege</nobr>"));
		persons.add(new Person("<nobr>LMU München</nobr>"));
		return persons;
	}

	@Override
	protected String getBookName() {
		return "ExcaBook";
	}

	@Override
	protected String getURL() {
		return "http://project-site.example/";
	}

	@Override
	protected ArrayList<String> getDevelopmentPlaces() {
		ArrayList<String> places = new ArrayList<>();

		places.add("München");

		return places;
	}

}
