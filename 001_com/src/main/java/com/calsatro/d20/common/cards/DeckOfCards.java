/*
 * Models a deck of cards with a lazily built, shuffled standard 52-card deck plus separate
 * editable lists of faces, types, suits, descriptions and values. One shared Mersenne Twister
 * generator, seeded once per class load from the clock via SecureRandom, drives every shuffle.
 * Dealing walks the list with a cursor that starts at -1; shuffling, clearing and rebuilding reset
 * it to -1, so the next deal returns index 0. If nothing has been built or added, the first
 * DealCard builds and shuffles the standard deck.
 */
package com.calsatro.d20.common.cards;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import org.uncommons.maths.random.MersenneTwisterRNG;

public class DeckOfCards {

        private static final Random _random;

        static
        {
        	// Eight bytes hold the 64-bit nanoTime, and the same 8 is reused as the bit shift per
        	// byte.
        	final int numBytes = 8;
        	//get the current system time
        	long time = System.nanoTime();
        	//put time in a byte array for the seed
        	byte[] timeSeed = new byte[numBytes];
        	// Byte i takes bits 8*i and up and is stored from the end, so the array is big-endian:
        	// the lowest byte of time lands in timeSeed[7].
        	for(int i = 0; i < numBytes; i++)
        		timeSeed[numBytes-i-1] = (byte) (time >>> (i * numBytes));
            SecureRandom seeder = new SecureRandom(timeSeed);
            // The SecureRandom is used only to produce a 16-byte seed for the Mersenne Twister,
            // which then serves all decks in this class.
            _random = new MersenneTwisterRNG(seeder.generateSeed(numBytes * 2));
        }
	/**
	 * Stays null until AddCard or buildStandardDeck creates it; DealCard uses that null to decide
	 * whether to build a deck.
	 */
	private ArrayList<Card> _deck;
	/**
	 * Set independently of how many cards are in _deck; buildStandardDeck uses it as the number of
	 * cards to create.
	 */
	private int _size;
	/**
	 * Index of the last card dealt; -1 means none dealt yet.
	 */
	private int _currentCard;

        private ArrayList<String> _faces = new ArrayList<String>();
        private ArrayList<String> _types = new ArrayList<String>();
        private ArrayList<String> _suits = new ArrayList<String>();
        private ArrayList<String> _descriptions = new ArrayList<String>();
        private ArrayList<Integer> _values = new ArrayList<Integer>();

	/**
	 * A method with void return, not a constructor; it clears whichever lists already exist.
	 */
	public void DeckOfcards(int size) //TODO: Look into best way of forcing constructor
	{
		if(null != _deck) _deck.clear();
		_faces.clear();
		_types.clear();
		_suits.clear();
		_descriptions.clear();
		_values.clear();
		_currentCard = -1;
		_size = size;
	}

	public ArrayList<Card> getDeck()
	{
		return _deck;
	}
	
	/**
	 * Reports _size, not _deck.size(), so after AddCard calls the two can differ.
	 */
	public Integer Size()
	{
		return _size;
	}
	
	public void setSize(Integer s)
	{
		_size = s;
	}
	
        public Card getCard(int c)
        {
                // An index outside 0 to size-1 yields null rather than an exception.
                if(c < _deck.size() && c>=0)
                        return _deck.get(c);
                else
                        return null;
        }
        
        public void AddCard(Card c)
        {
        	if(null == _deck) _deck = new ArrayList<Card>();
        	_deck.add(c);
        }

        /**
         * Returns -1 until the first DealCard after a shuffle, clear or build.
         */
        public int getCurrentCardIndex()
        {
                return _currentCard;
        }

	public void clearDeck()
	{
		if(null != _deck) _deck.clear();
		_faces.clear();
		_types.clear();
		_suits.clear();
		_descriptions.clear();
		_values.clear();
		_currentCard = -1;
		_size = 0;
	}

        /**
         * This getter and the ones below return the live lists, so changes a caller makes show up
         * in the deck.
         */
        public ArrayList<String> getFaces()
        {
                return _faces;
        }

        public ArrayList<String> getTypes()
        {
                return _types;
        }

        public ArrayList<String> getSuits()
        {
                return _suits;
        }

        public ArrayList<String> getDescriptions()
        {
                return _descriptions;
        }

        public ArrayList<Integer> getValues()
        {
                return _values;
        }

        public void addFace( String f)
        {
                if ( null == _faces) _faces = new ArrayList<String>();
                _faces.add(f);
        }

        public void addFaces( String[] list)
        {
                if(list.length<=0) return;

                for (String f:list)
                {
                        addFace(f);
                }
        }

        public void removeFace( String f)
        {
                // Removes only the first equal entry; add methods allow duplicates.
                _faces.remove(f);
        }

        public void removeAllFaces()
        {
                // removeAll with the list itself as argument empties it.
                _faces.removeAll(_faces);
        }

        public void addType( String t)
        {
                if ( null == _types) _types = new ArrayList<String>();
                _types.add(t);
        }

        public void removeType( String t)
        {
                _types.remove(t);
        }

        public void addTypes( String[] list)
        {
                if(list.length<=0) return;

                for (String t:list)
                {
                        addType(t);
                }
        }

        public void removeAllTypes()
        {
                _types.removeAll(_types);
        }

        public void addSuit( String s)
        {
                if ( null == _suits) _suits = new ArrayList<String>();
                _suits.add(s);
        }

        public void removeSuit( String s)
        {
                _suits.remove(s);
        }

        public void addSuits( String[] list)
        {
                if(list.length<=0) return;

                for (String s:list)
                {
                        addSuit(s);
                }
        }

        public void removeAllSuits()
        {
                _suits.removeAll(_suits);
        }

        public void addDesc( String d)
        {
                if ( null == _descriptions) _descriptions = new ArrayList<String>();
                _descriptions.add(d);
        }

        public void removeDesc( String d)
        {
                _descriptions.remove(d);
        }

        public void addDescriptions( String[] list)
        {
                for ( String d: list) addDesc(d);
        }

        public void removeAllDescriptions()
        {
                _descriptions.removeAll(_descriptions);
        }

        public void addValue( int v)
        {
                if ( null == _values) _values = new ArrayList<Integer>();
                _values.add(v);
        }

        // removes by index, not by value
        public void removeValue( int v)
        {
                _values.remove(v);
        }

        public void addValues( int[] list)
        {
                if ( list.length <=0) return;

                for ( int v: list)
                {
                        addValue(v);
                }
        }

        public void removeAllValues()
        {
                _values.removeAll(_values);
        }

        public void ShuffleDeck()
        {

                // Reset before the empty check so even an empty or absent deck restarts dealing at
                // index 0.
                _currentCard = -1;

                if(null == _deck || _deck.size() <= 0) return;

                for (int i = 0; i < _deck.size(); i++)
                {
                        // Swaps each position i with a random j in 0..i, so every card can end up
                        // anywhere; for i = 0 the only choice is j = 0.
                        int j=_random.nextInt(i + 1);

                        Card card = _deck.get(i);
                        _deck.set(i,_deck.get(j));
                        _deck.set((j),card);
                }
        }

	public Card DealCard()
	{
		// Only a null deck triggers the build; a deck filled through AddCard is dealt in insertion
		// order unless ShuffleDeck is called.
		if(null == _deck)
		{
			buildStandardDeck();
			ShuffleDeck();
		}
		// The cursor keeps rising past the end, so every deal after the last card returns null
		// until a reshuffle resets it.
		++_currentCard;

		if (_currentCard < _deck.size())
		{

			return _deck.get(_currentCard);
		}
		else return null;
	}

	public void buildStandardDeck()
	{
		// Replaces any existing deck with a fresh list, discarding cards added earlier; types and
		// descriptions are left as they were.
		_size = 52;
		_deck = new ArrayList<Card>();
                String faces[] = {"Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten","Jack","Queen","King","Ace"};
                String suits[] = {"Hearts","Diamonds","Clubs","Spades"};
                int values[] = {2,3,4,5,6,7,8,9,10,11,12,13,14};

                // Faces, suits and values are emptied first, so building again gives the same 52 cards.
                removeAllFaces();
                removeAllSuits();
                removeAllValues();
                addFaces(faces);
                addSuits(suits);
                addValues(values);
		_currentCard = -1;

                // With 52 cards and 4 suits, factor is 13, the number of faces.
                int factor = _size / _suits.size();

                for ( int i = 0; i < _size; i++ )
                {
                        // i % factor picks face and value and i / factor picks suit; for example i
                        // = 14 gives "Three", value 3, "Diamonds".
                        _deck.add(new Card(_faces.get(i%factor),_suits.get(i/factor),_values.get(i%factor)));
                }
        }
}
