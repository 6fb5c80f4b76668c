package com.melredex.dap.util;

import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.Region;

import java.util.Locale;

/**
 * Handles region selection and caching.
 * <p>User can use some region different to the phone's default, so we cache it.
 * When the region is changed all cached data is invalidated.
 */
public class RegionManager {

	private static RegionManager instance;

	private Region region;
	private Locale locale;

	public static final Region DEFAULT_REGION = Region.enUS;


	/**
	 * The region is resolved as soon as the instance is created, from the saved preference or else
	 * from the device locale.
	 */
	private RegionManager() {
		this.region = getRegion();
	}

	/**
	 * Matching runs from most to least specific: the exact locale, then the same country, then the
	 * same language. Within each pass the first Region value in declaration order wins.
	 */
	private Region detectRegion() {
		if (this.locale == null)
			this.locale = Locale.getDefault();

		// first iteration: same Locale
		for (Region r : Region.values()) {
			if (r.getLocale().equals(this.locale))
				return r;
		}
		// second iteration: same Country
		for (Region r : Region.values()) {
			if (r.getLocale().getCountry().equals(this.locale.getCountry()))
				return r;
		}

		// third iteration: same Language
		for (Region r : Region.values()) {
			if (r.getLocale().getLanguage().equals(this.locale.getLanguage()))
				return r;
		}
		// otherwise, default
		return DEFAULT_REGION;
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static RegionManager getInstance() {
		// Creation is not synchronized, so the first call should be made from a single thread.
		if (instance == null)
			instance = new RegionManager();
		return instance;
	}

	/**
	 * Returns the current/start region 
	 */
	public Region getRegion() {
		if (this.region == null) {
			// check persisted
			Region pRegion = AppPreferences.getLocalization();
			if (pRegion != null)
				this.region = pRegion;
			else
				// default by phone's locale
				this.region = detectRegion();
		}
		return this.region;
	}

	/**
	 * Sets the region in use. If it has changed, clears the cached data.
	 */
	public void setRegion(Region region) {
		// Reference comparison is enough here because Region values are enum constants. Setting an
		// equal region keeps the cache.
		if (this.region != region) {
			this.region = region;
			DataRepository.getInstance().clearCache();
		}
	}

	/**
	 * Re-applies the current region, if any.
	 * May be used on user logins.
	 */
	public void refreshRegion() {
		if (this.region != null) {
			// Passing the current region is equal to the stored one, so this call never clears the
			// cache.
			this.setRegion(this.region);
		}
	}

	/**
	 * Recalculates the current region from the persisted one or the phone's locale.
	 * May be used on user logouts.
	 */
	public void resetRegion() {
		// The region is cleared first so that getRegion resolves it again instead of returning the
		// cached value.
		this.region = null;
		this.region = getRegion();
	}

	/**
	 * Persists the selected region locally so it's loaded on subsequent app starts
	 */
	public void persistRegion(Region region) {
		// Only the preference is written. The region in use stays the same until setRegion or
		// resetRegion is called.
		AppPreferences.setLocalization(region);
	}
}
