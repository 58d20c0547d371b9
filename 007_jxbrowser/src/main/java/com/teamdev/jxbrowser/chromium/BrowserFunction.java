package com.teamdev.jxbrowser.chromium;

/**
 * Represents the custom JS function
 * which can be included as a method of the JavaScript object.
 * <p/>
 * Here is the code sample that illustrates how to use the custom function
 * as a method of the {@link com.teamdev.jxbrowser.chromium.JSObject} instance:
 * <p/>
 * <pre>
 * {@literal<}script language="javascript"{@literal>}
 *   var myObject = getObject()<span style="color:#388038">; // This some method that returns the instance of the JSObject</span>
 *   <span style="color:#388038">// Adding custom method to the object. From now the method can be called from JavaScript</span>
 *   myObject.MyCustomMethod = MyCustomMethod
 *   <span style="color:#388038">// Calling the method</span>
 *   myObject.MyCustomMethod()
 * {@literal<}/script{@literal>}
 * </pre>
 * <p/>
 * JS function can be also included in the declaration of
 * other custom JavaScript class.
 * <p/>
 * There is example of the usage:
 * <p/>
 * <pre>
 * function MyClass() {
 *   var that = this<span style="color:#388038">; // This is internal JS optimization</span>
 *
 *   that.internalField = 1<span style="color:#388038">;        // Internal field of MyClass.</span>
 *   that.propertyField = 0<span style="color:#388038">;        // Property field of MyClass.</span>
 *   that.CustomMethod1 = CustomMethod4<span style="color:#388038">;  // You can add the native methods as well.</span>
 *
 *   that.setPropertyField = function(value) {
 *     that.propertyField = value<span style="color:#388038">;</span>
 *   }
 *
 *   that.getPropertyField = function() {
 *     return that.propertyField;
 *   }
 * }
 * MyClass.prototype.CustomMethod2 = function(args){<span style="color:#388038">;  // You can add the JS methods.</span>
 * }
 * MyClass.prototype.CustomMethod3 = BrowserFunction1<span style="color:#388038">;  // You can add method of BrowserFunction instance to the class.</span>
 *                                             <span style="color:#388038">// For example, only two first parameters of BrowserFunction1 will be</span>
 *                                             <span style="color:#388038">// included in custom method arguments and </span>
 *                                             <span style="color:#388038">// only the first parameter will be returned out of it.</span>
 *
 * function BrowserFunction1(a, b, c) {
 *   return a<span style="color:#388038">;</span>
 * }
 * function CustomMethod4(a, b) {
 *   return a<span style="color:#388038">;</span>
 * }
 * </pre>
 *
 * @see JSObject
 */
public interface BrowserFunction {
    /**
     * Invokes the custom function.
     *
     * @param args List of arguments of the JS function.
     *
     * @return Returns the return value of the JS function.
     */
    public JSValue invoke(JSValue... args);
}
