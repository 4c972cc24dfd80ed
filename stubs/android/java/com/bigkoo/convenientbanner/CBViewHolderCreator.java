// Stand-in for the banner library com.bigkoo.convenientbanner, which cannot be had.
package com.bigkoo.convenientbanner;

/** Makes one page holder for each page of a ConvenientBanner. */
public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
