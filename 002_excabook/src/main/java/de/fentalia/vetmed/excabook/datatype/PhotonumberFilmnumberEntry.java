/*
 * An immutable pair of a film number and a picture number, usable as a set element or map key. The
 * constructor takes the film number first. equals needs both numbers to match, and hashCode uses
 * the same two.
 */
package de.fentalia.vetmed.excabook.datatype;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhotonumberFilmnumberEntry
{
    private final static Logger logger = LoggerFactory.getLogger(PhotonumberFilmnumberEntry.class);

    private final int filmNumber;
    private final int pictureNumber;


    public PhotonumberFilmnumberEntry(int filmNumber, int pictureNumber)
    {
        this.filmNumber = filmNumber;
        this.pictureNumber = pictureNumber;
    }

    public int getPictureNumber()
    {
        return pictureNumber;
    }



    public int getFilmNumber()
    {
        return filmNumber;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(filmNumber, pictureNumber);
    }



    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PhotonumberFilmnumberEntry))
            return false;
        PhotonumberFilmnumberEntry other = (PhotonumberFilmnumberEntry) obj;
        // Order matters: film 3 with picture 12 differs from film 12 with picture 3.
        return this.filmNumber == other.filmNumber
                && this.pictureNumber == other.pictureNumber;

    }


}
