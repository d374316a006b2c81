package com.github.cyvivel.oas.utils;

import java.util.Comparator;

import org.openrdf.model.Statement;
import org.openrdf.query.algebra.evaluation.util.ValueComparator;

/**
 * Compare statements first by subject, then predicate, then object, then
 * context, with a null context sorting before any other context.
 */
public class StatementComparator implements Comparator<Statement> {

	/**
	 * Return a negative number, by default -1, for comparisons where the first
	 * statement sorts before the second statement.
	 */
	public static final int BEFORE = -1;
	/**
	 * Return zero for comparisons where the first statement equals the second
	 * statement.
	 */
	public static final int EQUALS = 0;
	/**
	 * Return a positive number, by default 1, for comparisons where the first
	 * statement sorts after the second statement.
	 */
	public static final int AFTER = 1;

	/**
	 * Each component is tested with equals first, so ValueComparator only decides the first
	 * position that differs.
	 */
	@Override
	public int compare(Statement first, Statement second) {
		if (first == second) {
			return EQUALS;
		}

		if (first.getSubject().equals(second.getSubject())) {
			if (first.getPredicate().equals(second.getPredicate())) {
				if (first.getObject().equals(second.getObject())) {
					// A null context sorts before any non-null context.
					if (first.getContext() == null) {
						if (second.getContext() == null) {
							return EQUALS;
						} else {
							return BEFORE;
						}
					} else {
						if (second.getContext() == null) {
							return AFTER;
						} else {
							return new ValueComparator().compare(first.getContext(), second.getContext());
						}
					}
				} else {
					return new ValueComparator().compare(first.getObject(), second.getObject());
				}
			} else {
				return new ValueComparator().compare(first.getPredicate(), second.getPredicate());
			}
		} else {
			return new ValueComparator().compare(first.getSubject(), second.getSubject());
		}
	}

}
