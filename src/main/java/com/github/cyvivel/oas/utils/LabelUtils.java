package com.github.cyvivel.oas.utils;

import com.github.cyvivel.oas.data.DataHandler;

import java.util.List;

import org.openrdf.model.URI;

/**
 * Gives pages a readable name for a term: its first stored label, else the URI itself.
 */
public final class LabelUtils {

	private final DataHandler dataHandler;

	public LabelUtils(final DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public String label(final URI uri) {
		if (uri == null) {
			return "";
		}
		final List<String> labels = this.dataHandler.getLabels(uri);
		return labels.isEmpty() ? uri.stringValue() : labels.get(0);
	}
}
