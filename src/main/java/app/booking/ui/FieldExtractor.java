package app.booking.ui;

import app.model.Link;

import java.util.function.Function;

/**
 * Maps a Link to its day. Any other argument throws ClassCastException.
 */
public final class FieldExtractor implements Function {

  public static final FieldExtractor INSTANCE = new FieldExtractor();

  @Override
  public final Object apply(Object e) {
    return ((Link) e).day;
  }

  private FieldExtractor() {}
}
