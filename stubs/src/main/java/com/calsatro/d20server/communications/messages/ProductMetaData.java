// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.messages;

import java.io.Serializable;

/**
 * A product of the marketplace as the service describes it.
 */
public class ProductMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int _id;
	private int _companyID;
	private String _name;
	private String _publisher;
	private String _category;
	private String _minimumVersion;
	private int _price;
	private String _fileSpecifier;
	private String _descriptionURL;
	private String _fullImageURL;
	private String _thumbnailURL;

	public ProductMetaData(int companyID, String name, String publisher, String category, int price, String fileSpecifier, String minimumVersion) {
		_companyID = companyID;
		_name = name;
		_publisher = publisher;
		_category = category;
		_price = price;
		_fileSpecifier = fileSpecifier;
		_minimumVersion = minimumVersion;
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public int getCompanyID() {
		return _companyID;
	}

	public String getName() {
		return _name;
	}

	public String getPublisher() {
		return _publisher;
	}

	public String getCategory() {
		return _category;
	}

	/**
	 * The oldest version of the program the product works with.
	 */
	public String getMinimumVersion() {
		return _minimumVersion;
	}

	public int getPrice() {
		return _price;
	}

	public String getFileSpecifier() {
		return _fileSpecifier;
	}

	public String getDescriptionURL() {
		return _descriptionURL;
	}

	public void setDescriptionURL(String url) {
		_descriptionURL = url;
	}

	public String getFullImageURL() {
		return _fullImageURL;
	}

	public void setFullImageURL(String url) {
		_fullImageURL = url;
	}

	public String getThumbnailURL() {
		return _thumbnailURL;
	}

	public void setThumbnailURL(String url) {
		_thumbnailURL = url;
	}

	@Override
	public String toString() {
		return _name + " (#" + _id + ")";
	}
}
