// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PageRange;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/** Page ranges as the native process writes them ("1-3,5") and as lists. */
public final class PageRanges {
	private PageRanges() {
	}

	public static List<PageRange> from(String ranges) {
		List<PageRange> result = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(ranges, ",");
		while (st.hasMoreTokens()) {
			String[] ends = st.nextToken().trim().split("-");
			int start = Integer.parseInt(ends[0].trim());
			result.add(new PageRange(start, ends.length > 1 ? Integer.parseInt(ends[1].trim()) : start));
		}
		return result;
	}

	/** Every page the ranges name, in order, once each. */
	public static SortedSet<Integer> getPageNumbers(List<PageRange> ranges) {
		SortedSet<Integer> pages = new TreeSet<>();
		for (PageRange range : ranges) {
			for (int page = range.getStart(); page <= range.getEnd(); page++) {
				pages.add(page);
			}
		}
		return pages;
	}

	/** The fewest ranges that hold exactly the given pages. */
	public static List<PageRange> getPageRanges(SortedSet<Integer> pages) {
		List<PageRange> result = new ArrayList<>();
		int start = -1;
		int end = -1;
		for (int page : pages) {
			if (start < 0) {
				start = page;
			} else if (page != end + 1) {
				result.add(new PageRange(start, end));
				start = page;
			}
			end = page;
		}
		if (start >= 0) {
			result.add(new PageRange(start, end));
		}
		return result;
	}

	public static String to(List<PageRange> ranges) {
		StringBuilder sb = new StringBuilder();
		for (PageRange range : ranges) {
			sb.append(sb.length() == 0 ? "" : ",").append(range.getStart());
			if (range.getEnd() != range.getStart()) {
				sb.append('-').append(range.getEnd());
			}
		}
		return sb.toString();
	}
}
