/*
 * Groovy closure that sets memoryMaximumSize to "1g" and jvmArgs to a two-element list of option
 * strings on whatever object resolves those properties for it, then returns that list. Unlike the
 * other closures it uses no call sites, so its names table is empty. Both property writes go
 * straight through ScriptBytecodeAdapter.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;
import java.util.List;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class JvmArgsClosure extends Closure implements GeneratedClosure {
    public JvmArgsClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        $getCallSiteArray();
        // The value is assigned as a property of the closure, so the write lands on the owner or
        // delegate that exposes memoryMaximumSize.
        ScriptBytecodeAdapter.setGroovyObjectProperty("1g", JvmArgsClosure.class, this, "memoryMaximumSize");
        List args = ScriptBytecodeAdapter.createList(new Object[]{"-XX:MaxPermSize=512m", "-Xss2m"});
        ScriptBytecodeAdapter.setGroovyObjectProperty(args, JvmArgsClosure.class, this, "jvmArgs");
        // Returns the same list that was handed to the jvmArgs setter.
        return args;
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != JvmArgsClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static CallSiteArray createCallSiteArray() {
        // An empty table gives a call-site array of length zero. Any indexed call site added to
        // doCall needs a matching name here first, or the lookup goes out of bounds.
        String[] names = new String[0];

        return new CallSiteArray(JvmArgsClosure.class, names);
    }

    public static transient boolean __$stMC;

    private static ClassInfo cachedClassInfo;

    private static SoftReference callSiteCache;

    // Call sites are held softly and rebuilt once the reference has been cleared.
    private static CallSite[] $getCallSiteArray() {
        CallSiteArray csa = callSiteCache != null ? (CallSiteArray) callSiteCache.get() : null;
        if (csa == null) {
            csa = createCallSiteArray();
            callSiteCache = new SoftReference<CallSiteArray>(csa);
        }
        return csa.array;
    }

}
