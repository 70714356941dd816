/*
 * Chainable setters collect query key-value pairs into a WordPair along with a link type, which
 * defaults to LINK_NATJA.
 */
package kr.ixrotia.ehanja.search;

import kr.ixrotia.ehanja.detail.WordPair;

public class QueryBuilder {
  private WordPair query = WordPair.empty();
  private LinkType linkType = LinkType.LINK_NATJA;

  public QueryBuilder put(String key, String value) {
    query.set(key, value);
    return this;
  }

  /**
   * Returns the builder's own instance, so later put calls still change it.
   */
  public WordPair getParams() {
    return query;
  }

  public QueryBuilder setLinkType(LinkType linkType) {
    this.linkType = linkType;
    return this;
  }

  public LinkType getLinkType() {
    return linkType;
  }

}
