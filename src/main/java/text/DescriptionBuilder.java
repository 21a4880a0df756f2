/*
 * toString() starts at the node after head, joins the values with ", " and wraps them in the name
 * and braces, so a builder with no nodes added gives "Name{}". last starts at head, so the first
 * node linked after it is the first one printed.
 */
package text;

import app.dispatch.ValueHolder;

/**
 * Builds {@code Name{value, value}} from a chain of ValueHolders after an empty head.
 */
public class DescriptionBuilder {

    private final String name;
    private final ValueHolder head = new ValueHolder(8);
    public ValueHolder last = head;

    public DescriptionBuilder(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(name).append('{');
        for (ValueHolder node = head.next; node != null; node = node.next) {
            builder.append(node.value);
            if (node.next != null) {
                builder.append(", ");
            }
        }
        return builder.append('}').toString();
    }
}
