package com.calsatro.storedobject;

import com.sengent.common.exception.InvalidStateException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * 
 * Holds a reference to an object that is managed by the StoredObjectManager. <br>
 * 
 * This can be serialized to disk. <br>
 * 
 * Some fields are exposed with accessor methods to allow
 * easier data patching.
 *
 */
public class StoredObjectRef<R extends Serializable> implements Serializable, Comparable{

	/**
	 * Generated.
	 */
	private static final long serialVersionUID = -1256923406018450536L;
	
	
	/**
	 * 
	 * Cached object, loaded on demand. <br>
	 * 
	 * Others should accessObject. <br>
	 */
	private transient SoftReference<R> _softRef;
	
	
	private transient StoredObjectManager _manager;
	
	

	/**
	 * Object Category.
	 */
	private String _category;

	
	/**
	 * Marks a reference that has no ID yet. isLinkedToManager treats an ID of -1 as unlinked.
	 */
	static final short INVALID_ID = -1;
	
	/**
	 * The unique ID of this object within the category.
	 */
	private short _id;
	

	
	
	/**
	 * Informs the implementation on whether the block should be encrypted or not.
	 */
	private boolean _encrypted;
	
	
	/**
	 * Date this Stored Object was created, in milliseconds.
	 */
	private long _bornOnDate;
	
	
	
	
	/**
	 * Starts unlinked, with no category and INVALID_ID, so the access methods throw until the
	 * three-argument linkToManager runs. The born-on date is stamped here.
	 */
	public StoredObjectRef(){
		_id = INVALID_ID;
		_category = null;
		_bornOnDate = System.currentTimeMillis();
		_encrypted = false;
	}

	
	
	
	
	
	
	/**
	 * Performs an ordered list in reverse. <br>
	 * <br>
	 * 
	 * Result of:
	 * <ol>
	 * 	<li>Category: <b>a</b> to <b>z</b></li>
	 *  <li>BornOnDate: <b>new</b> to <b>old</b></li>
	 * </ol>
	 */
	@Override
	public int compareTo(Object other_object){
		StoredObjectRef other = (StoredObjectRef)other_object;
	
		// Both sides must be linked, otherwise the category may be null and the ID may be
		// INVALID_ID.
		if(!isLinkedToManager() || !other.isLinkedToManager())
			throw new InvalidStateException("Cannot compare StoredObjectRefs that are not linked to the Stored Object Manager.");
		
		int result = _category.compareTo(other._category);
	
		// Within one category, refs sort by born-on date with the newest first, and a zero date
		// falls back to the ID. Example: dates 2000 and 1000 give -1, so the 2000 ref sorts first.
		if(result != 0)
			return result;
		
		// The BornDate for older implementations will be 0.
		long thisCompare = _bornOnDate == 0 ? _id : _bornOnDate;
		long otherComparable = other._bornOnDate == 0 ? other._id : other._bornOnDate;
			
		
		// New to old is reverse
		if(thisCompare > otherComparable)
			return -1;
		
		if(thisCompare < otherComparable)
			return 1;
		
		
		return 0;
	}
	
	

	/**
	 * Sets only the manager and keeps the category and ID. _manager and _softRef are transient, so
	 * a deserialized ref needs this before any access.
	 */
	protected final void linkToManager(StoredObjectManager manager){
			_manager = manager;
	}
	
	
	
	
	protected final void linkToManager(StoredObjectManager manager, String category, short id){
		_manager = manager;
		_category = category;
		_id = id;
	}
	
	
	/**
	 * Linked means all three: a manager, a category, and an ID other than -1.
	 */
	private boolean isLinkedToManager(){
		return _manager != null && _category != null && _id != -1;
	}
	
	
	private void unLinkFromManager(){
		_manager = null;
		_category = null;
		_id = -1;
	}
	
	
	
	private void verifyLinkedToManager(){
		if(!isLinkedToManager())
			throw new InvalidStateException("This StoredObjectRef has not been linked into the Stored Object Manager.");
	}
	
	
	/**
	 * Mutates the ID
	 */
	@Deprecated
	public final void setID(short id) {
		_id = id;
	}
	
	
	/**
	 * Returns the internally bound id.
	 */
	@Deprecated
	public final short getID() {
		return _id;
	}
	
	
	
	/**
	 * May modify category.
	 */
	@Deprecated
	public final void setCategory(String category) {
		_category = category;
	}
	
	/**
	 * Returns the internal category. May be null.
	 */
	@Deprecated
	public final String getCategory() {
		return _category;
	}
	
	
	/**
	 * Accepts the Date in terms of Milliseconds. May mutate the date.
	 */
	@Deprecated
	public final void setBornOnDate(long date) {
		_bornOnDate = date;
	}
	
	/**
	 * Returns the date in milliseconds.
	 */
	@Deprecated
	public final long getBornOnDate(){
		return _bornOnDate;
	}

	/**
	 * 
	 * @return true if the file containing this object is encrypted.
	 */
	public final boolean isEncrypted(){
		return _encrypted;
	}
	
	
	/**
	 * Sets the encrypted variable.
	 * 
	 * @param encrypted Indicates the encrypted status of a data object.
	 */
	public final void setEncrypted(boolean encrypted){
		_encrypted = encrypted;
	}

	
	
	
	
	
	
	/**
	 * Does not require linkage to manager.
	 */
	protected final short verifyIDForAdd(){
		// Unlike accessID this skips the linkage check, so it may return INVALID_ID.
		return _id;
	}
	
	
	
	
	
	/**
	 * Accesses the ID maintained by this reference.
	 */
	public final short accessID(){
		verifyLinkedToManager();
		
		return _id;
	}
	
	
	/**
	 * Accesses the ID as a Short.
	 */
	public final Short accessIDAsShort(){
		return new Short(accessID());
	}
	
	
	/**
	 * Accesses the category with the requirement of manager linkage.
	 */
	public final String accessCategory(){
		verifyLinkedToManager();
		
		return _category;
	}
	
	
	
	
	
	/**
	 * 
	 * May need to retrieve the object from disk.
	 */
	public final synchronized R accessObject() throws IOException, XMLException{
		// The garbage collector may have cleared the soft reference, so null here triggers a load
		// rather than meaning there is no object.
		R obj = getReferencedObject();
		if(obj == null)
			obj = load();
			
		return obj;
	}
	
	
	protected final  Serializable getObjectForAdd(){
		return getReferencedObject();
	}
	
	
	/**
	 * 
	 * May need to retrieve the object from disk.<br>
	 * <br>
	 * 
	 * @param forceReload If true, will perform a reload.
	 */
	public final synchronized R accessObject(boolean forceReload) throws IOException, XMLException{
		if(forceReload)
			return load();
		else
			return accessObject();
	}
	
	
	/**
	 * Always reads through the manager and replaces the cached object with the result.
	 */
	private R load() throws IOException, XMLException{
		verifyLinkedToManager();
		
		R obj = (R)_manager.loadObject(_category, this);
			
		assignObject(obj);
		
		return obj;
	}
	
	
	private synchronized R getReferencedObject(){
		if(_softRef != null)
			return _softRef.get();
		else
			return null;
	}
	
	
	
	
	/**
	 * Clears the internally bound object, 
	 * so that the next call to accessObject,
	 * will need to reload from disk.
	 */
	public final synchronized void clearObject(){
		_softRef = null;
	}
	
	
	
	
	/**
	 * Assigns an object to be softly referenced by this object. <br>
	 * Must be called if loading.
	 */
	public final synchronized void assignObject(R object){
		_softRef = new SoftReference<>(object);
	}
	
	
	public final synchronized void assignObject(R object, boolean commitToDisk, boolean clearObjRefOnCommit) throws IOException, XMLException {
		assignObject(object);
		
		if(commitToDisk){
			commit(object, clearObjRefOnCommit);
		}
	}
	
	
	public final synchronized void commit(boolean clearObjRef) throws IOException, XMLException{
		// If the soft reference was already cleared, commit throws InvalidStateException and
		// nothing is written.
		Serializable obj = getReferencedObject();
		
		commit(obj, clearObjRef);
	}
	
	
	/*
	 * Commits the object to disk from within memory. The object is only cleared
	 * afterwards if clearObjRef is set.
	 */
	private void commit(Serializable object, boolean clearObjRef) throws IOException, XMLException {
		
		if(object == null)
			throw new InvalidStateException("Unable to commit. No object referenced.");
		
		verifyLinkedToManager();
		
		_manager.commitObject(_category, this, object);
		
		if(clearObjRef)
			clearObject();
	}
	
	
	public final synchronized void delete() throws IOException, XMLException{
		verifyLinkedToManager();
		
		// Needs _category and _id, so this must run before unLinkFromManager resets them.
		// Afterwards every access method throws.
		_manager.deleteAndRemove(_category, _id);
		
		clearObject();
		
		unLinkFromManager();
	}
	
	
	
	protected final synchronized void clearObjectAndUnlink(){
		clearObject();
		unLinkFromManager();
	}
	
	
	
	/**
	 * Combines the id and the category.
	 */
	@Override
	public final int hashCode(){
		final int prime = 31;
	    int result = 1;
	    // Only the ID and category take part, matching equals. Example: ID 3 with a null category
	    // gives 31 * (31 + 3) = 1054.
	    result = prime * result + _id;
	    result = prime * result + (_category == null ? 0 : _category.hashCode());
	    return result;
	}
	
	
	/**
	 * Compare the categories and the id, does not check to see if objects are equal or not.
	 */
	@Override
	public final boolean equals(Object obj){
		if(obj instanceof StoredObjectRef){
			StoredObjectRef other = (StoredObjectRef) obj;
			
			return _id == other._id && (_category == null ? other._category == null : _category.equals(other._category));
		}else 
			return false;
	}

}
