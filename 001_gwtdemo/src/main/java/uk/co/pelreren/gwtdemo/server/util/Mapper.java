/*
 * Converts between the server's persistent objects and the client transfer objects, in both
 * directions. Design, comment, sales order and order item conversions start with GenericMapper's
 * reflective copy. They then set by hand what that copy leaves out: is-prefixed flags, BigDecimal
 * amounts turned into doubles, tag lists and nested objects. Party conversions to and from Artist,
 * User and Staff are written out field by field, because Party keeps separate artist, staff and
 * customer notes and stores the e-mail as its login. The Fully variants reuse the single-object
 * mappers to walk an order's customer, picker, items and each item's design.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.Staff;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.server.po.DesignTag;
import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.po.SalesOrder;
import uk.co.pelreren.gwtdemo.server.po.SalesOrderItem;

/**
 * Holds no state, so one instance can serve any number of calls.
 */
public class Mapper {

	/**
	 * Does a reflective copy only. The checked reflection exceptions from creating the target or
	 * invoking an accessor are rethrown wrapped in RuntimeException, as in every mapper here that
	 * calls GenericMapper.
	 */
	public DesignComment mapDesignComment(final uk.co.pelreren.gwtdemo.server.po.DesignComment designComment) {
		try {
			return (DesignComment) GenericMapper.map(DesignComment.class, designComment);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Works in the reverse direction of the method above, and again carries over only the simple
	 * values that GenericMapper copies.
	 */
	public uk.co.pelreren.gwtdemo.server.po.DesignComment mapDesignComment(final DesignComment dc) {
		try {
			return (uk.co.pelreren.gwtdemo.server.po.DesignComment) GenericMapper.map(uk.co.pelreren.gwtdemo.server.po.DesignComment.class,
					dc);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public Design mapDesign(final uk.co.pelreren.gwtdemo.server.po.Design design) {
		try {
			final Design d = (Design) GenericMapper.map(Design.class, design);
			// GenericMapper follows only get-prefixed getters, so is-prefixed flags such as these
			// are copied here explicitly.
			d.setInCatalogue(design.isInCatalogue());
			d.setApproved(design.isApproved());
			// The rating is the average truncated to an int: a sum of 9 over 4 ratings gives 2. A
			// design with no ratings gets 2, which also avoids dividing by zero.
			if (design.getNumberOfRatings() > 0) {
				d.setRating((int) (design.getSumOfRatings() / design.getNumberOfRatings()));
			} else {
				d.setRating(2);
			}
			// The persistent price is a BigDecimal while the transfer object takes a double, so it
			// is converted here. A null price leaves whatever the new Design already holds.
			if (design.getBasePrice() != null) {
				d.setBasePrice(design.getBasePrice().doubleValue());
			}
			// Tags are flattened from DesignTag objects into plain strings, in the order the tag
			// collection iterates.
			d.setTags(new ArrayList<String>());
			for (final DesignTag dt : design.getDesignTags()) {
				d.getTags().add(dt.getTag());
			}
			return d;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tags are not carried back: a list is not among the types GenericMapper copies, and none are
	 * set below.
	 */
	public uk.co.pelreren.gwtdemo.server.po.Design mapDesign(final Design design) {
		try {
			final uk.co.pelreren.gwtdemo.server.po.Design d = (uk.co.pelreren.gwtdemo.server.po.Design) GenericMapper.map(uk.co.pelreren.gwtdemo.server.po.Design.class,
					design);
			d.setInCatalogue(design.isInCatalogue());
			d.setApproved(design.isApproved());
			// A double base price is converted to BigDecimal through its decimal text, so for
			// example 0.1 stays 0.1.
			d.setBasePrice(BigDecimal.valueOf(design.getBasePrice()));
			return d;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null for a null party. The login becomes the e-mail address, and the artist
	 * description and notes fill the generic ones, so customer and staff notes are not exposed.
	 */
	public Artist mapArtist(final Party artist) {
		if(artist == null){
			return null;
		}
		final Artist a = new Artist();
		a.setDescription(artist.getArtistDescription());
		a.setDob(artist.getDob());
		a.setEmail(artist.getLogin());
		a.setFirstname(artist.getFirstname());
		a.setJoinedMailingList(artist.isJoinedMailingList());
		a.setJoinedMobileList(artist.isJoinedMobileList());
		a.setLastname(artist.getLastname());
		a.setMobile(artist.getMobile());
		a.setNotes(artist.getArtistNotes());
		a.setPhone(artist.getPhone());
		a.setPreferredLocale(artist.getPreferredLocale());
		a.setRegistrationDate(artist.getRegistrationDate());
		a.setScreenname(artist.getScreenname());
		a.setTitle(artist.getTitle());
		a.setUid(artist.getUid());
		a.setWhereHeardAbout(artist.getWhereHeardAbout());
		
		// we can set both of these but always handle as a/artist
		a.setArtist(artist.isIsArtist());
		a.setStaff(artist.isIsStaff());
		
		return a;
	}

	/**
	 * Inverse of the method above: it writes the e-mail back into the login and the generic
	 * description and notes into the artist fields. Staff and customer notes stay unset on the new
	 * Party.
	 */
	public Party mapArtist(final Artist artist) {
		if(artist == null){
			return null;
		}
		final Party u = new Party();
		u.setArtistDescription(artist.getDescription());
		u.setArtistNotes(artist.getNotes());
		u.setDob(artist.getDob());
		u.setFirstname(artist.getFirstname());
		u.setIsArtist(true);
		u.setJoinedMailingList(artist.isJoinedMailingList());
		u.setJoinedMobileList(artist.isJoinedMobileList());
		u.setLastname(artist.getLastname());
		u.setLogin(artist.getEmail());
		u.setMobile(artist.getMobile());
		u.setPhone(artist.getPhone());
		u.setPreferredLocale(artist.getPreferredLocale());
		u.setRegistrationDate(artist.getRegistrationDate());
		u.setScreenname(artist.getScreenname());
		u.setTitle(artist.getTitle());
		u.setUid(artist.getUid());
		u.setWhereHeardAbout(artist.getWhereHeardAbout());
		
		// we can set both of these but always handle as a/artist
		u.setIsArtist(artist.isArtist());
		u.setIsStaff(artist.isStaff());
		
		return u;
	}
		
	/**
	 * Relies on GenericMapper alone, so is-prefixed flags, nested parties and items are not copied
	 * by this method.
	 */
	public SalesOrder mapSalesOrder(final uk.co.pelreren.gwtdemo.client.to.SalesOrder salesOrder) {
		try {
			return (SalesOrder) GenericMapper.map(SalesOrder.class, salesOrder);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	
	public uk.co.pelreren.gwtdemo.client.to.SalesOrder mapSalesOrder(final SalesOrder so) {
		try {
			final uk.co.pelreren.gwtdemo.client.to.SalesOrder salesOrder = (uk.co.pelreren.gwtdemo.client.to.SalesOrder) GenericMapper.map(uk.co.pelreren.gwtdemo.client.to.SalesOrder.class,
					so);
			// Flags and BigDecimal totals are set by hand for the same reasons as in mapDesign. A
			// null total leaves the transfer object's value untouched.
			salesOrder.setIsGift(so.isIsGift());
			salesOrder.setNeedsAttention(so.isNeedsAttention());
			if (so.getDeliveryTotal() != null) {
				salesOrder.setDeliveryTotal(so.getDeliveryTotal().doubleValue());
			}
			if (so.getTaxCost() != null) {
				salesOrder.setTaxCost(so.getTaxCost().doubleValue());
			}
			return salesOrder;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Expects an order with a customer, since mapUser reads the party without a null check. A
	 * missing picker is fine because mapStaff returns null for it. Each item is mapped in full,
	 * including its design.
	 */
	public uk.co.pelreren.gwtdemo.client.to.SalesOrder mapSalesOrderFully(final SalesOrder salesOrder) {
		final uk.co.pelreren.gwtdemo.client.to.SalesOrder so = mapSalesOrder(salesOrder);
		so.setCustomer(mapUser(salesOrder.getPartyByCustomerUid()));
		so.setPickedBy(mapStaff(salesOrder.getPartyByPickedBy()));
		so.setSalesOrderItems(new ArrayList<uk.co.pelreren.gwtdemo.client.to.SalesOrderItem>());
		for(final SalesOrderItem salesOrderItem : salesOrder.getSalesOrderItems()) {
			so.getSalesOrderItems().add(mapSalesOrderItemFully(salesOrderItem));
		}
		return so;
	}

	/**
	 * Unlike mapArtist and mapStaff, this fails on a null party. Customer notes become the user's
	 * notes, and the artist and staff flags are not copied.
	 */
	public User mapUser(final Party user) {
		final User u = new User();
		u.setDob(user.getDob());
		u.setEmail(user.getLogin());
		u.setFirstname(user.getFirstname());
		u.setJoinedMailingList(user.isJoinedMailingList());
		u.setJoinedMobileList(user.isJoinedMobileList());
		u.setLastname(user.getLastname());
		u.setMobile(user.getMobile());
		u.setNotes(user.getCustomerNotes());
		u.setPhone(user.getPhone());
		u.setPreferredLocale(user.getPreferredLocale());
		u.setRegistrationDate(user.getRegistrationDate());
		u.setTitle(user.getTitle());
		u.setScreenname(user.getScreenname());
		u.setUid(user.getUid());
		u.setWhereHeardAbout(user.getWhereHeardAbout());
		return u;
	}

	/**
	 * Role flags and the artist, staff and customer notes are taken from the arguments rather than
	 * the User, so the caller decides them. Null values are stored as given.
	 */
	public Party mapUser(final User user, boolean isArtist, String artistDescription, String artistNotes, boolean isStaff, String staffNotes, String staffNumber, String customerNotes) {
		final Party u = new Party();
		u.setDob(user.getDob());
		u.setLogin(user.getEmail());
		u.setFirstname(user.getFirstname());
		u.setJoinedMailingList(user.isJoinedMailingList());
		u.setJoinedMobileList(user.isJoinedMobileList());
		u.setLastname(user.getLastname());
		u.setMobile(user.getMobile());
		u.setPhone(user.getPhone());
		u.setPreferredLocale(user.getPreferredLocale());
		u.setRegistrationDate(user.getRegistrationDate());
		u.setScreenname(user.getScreenname());
		u.setTitle(user.getTitle());
		u.setUid(user.getUid());
		u.setWhereHeardAbout(user.getWhereHeardAbout());

		u.setIsArtist(isArtist);
		u.setArtistDescription(artistDescription);
		u.setArtistNotes(artistNotes);

		u.setIsStaff(isStaff);
		u.setStaffNotes(staffNotes);
		u.setStaffNumber(staffNumber);

		u.setCustomerNotes(customerNotes);
		return u;
	}
	
	/**
	 * Works like the overload above, but reads the role flags from the User. No notes or staff
	 * number are set, so they keep the new Party's defaults.
	 */
	public Party mapCustomer(final User user) {
		final Party u = new Party();
		u.setDob(user.getDob());
		u.setLogin(user.getEmail());
		u.setFirstname(user.getFirstname());
		u.setJoinedMailingList(user.isJoinedMailingList());
		u.setJoinedMobileList(user.isJoinedMobileList());
		u.setLastname(user.getLastname());
		u.setMobile(user.getMobile());
		u.setPhone(user.getPhone());
		u.setPreferredLocale(user.getPreferredLocale());
		u.setRegistrationDate(user.getRegistrationDate());
		u.setScreenname(user.getScreenname());
		u.setTitle(user.getTitle());
		u.setUid(user.getUid());
		u.setWhereHeardAbout(user.getWhereHeardAbout());
		u.setIsArtist(user.isArtist());
		u.setIsStaff(user.isStaff());
		return u;
	}

	
	/**
	 * Returns null for a null party. The staff number becomes the staff id and the staff notes
	 * become the notes. Mailing-list flags, screen name and where-heard-about are not copied.
	 */
	public Staff mapStaff(final Party staff) {
		if(staff == null){
			return null;
		}
		final Staff s = new Staff();
		s.setDob(staff.getDob());
		s.setEmail(staff.getLogin());
		s.setFirstname(staff.getFirstname());
		s.setLastname(staff.getLastname());
		s.setMobile(staff.getMobile());
		s.setNotes(staff.getStaffNotes());
		s.setPhone(staff.getPhone());
		s.setPreferredLocale(staff.getPreferredLocale());
		s.setRegistrationDate(staff.getRegistrationDate());
		s.setTitle(staff.getTitle());
		s.setUid(staff.getUid());
		s.setStaffId(staff.getStaffNumber());

		s.setArtist(staff.isIsArtist());
		s.setStaff(staff.isIsStaff());
		
		return s;
	}
	
	/**
	 * BigDecimal amounts are converted to doubles only when present. The item must have a design,
	 * since GenericMapper reads the class of its source and mapDesign then calls methods on it.
	 */
	public uk.co.pelreren.gwtdemo.client.to.SalesOrderItem mapSalesOrderItemFully(SalesOrderItem salesOrderItem) {
		try {
			final uk.co.pelreren.gwtdemo.client.to.SalesOrderItem soi = (uk.co.pelreren.gwtdemo.client.to.SalesOrderItem) GenericMapper.map(uk.co.pelreren.gwtdemo.client.to.SalesOrderItem.class, salesOrderItem);
			if(salesOrderItem.getAdditionalDeliveryCharge()!=null){
				soi.setAdditionalDeliveryCharge(salesOrderItem.getAdditionalDeliveryCharge().doubleValue());
			}
			if(salesOrderItem.getSpecialOfferDiscount()!=null){
				soi.setSpecialOfferDiscount(salesOrderItem.getSpecialOfferDiscount().doubleValue());
			}
			if(salesOrderItem.getBasePrice()!=null){
				soi.setBasePrice(salesOrderItem.getBasePrice().doubleValue());
			}
			soi.setDesign(mapDesign(salesOrderItem.getDesign()));
			return soi;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

}
