// Empty base standing in for LitePal's model base class, which no registry serves: nothing in the
// app stores or reads these models.
package org.litepal.crud;

public class LitePalSupport {
}
