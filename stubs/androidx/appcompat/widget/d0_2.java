// Stand-in for the appcompat view type that app.net.ActionConfig holds under this R8 name (which
// appcompat class it is cannot be told from the code); nothing in the app builds an ActionConfig.
package androidx.appcompat.widget;

public class d0_2
{
}
