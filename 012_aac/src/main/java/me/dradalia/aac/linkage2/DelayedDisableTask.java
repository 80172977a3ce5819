package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.ReflectionHelper;

final class DelayedDisableTask implements Runnable
{

    private static final String message = decode( toKeyChars( EncodedStrings.get( "" ) ) );

    @Override
    public void run()
    {
        try
        {
            final Object[] args = ReflectionHelper.getArguments();
            final Method method = ReflectionHelper.getMethod( 13145863273904663L );
            Logger logger;
            try
            {
                // declares the checked exception so the catch below compiles; the reflective call may throw it
                if ( false )
                {
                    throw (InvocationTargetException) null;
                }
                logger = (Logger) invokeMethod( method, null, args );
            }
            catch ( final InvocationTargetException e )
            {
                throw asThrowable( e );
            }
            printMessage( logger, message );
        }
        catch ( final Throwable t )
        {
            throw rethrow( t );
        }
    }

    private static char[] toKeyChars( String value )
    {
        final char[] chars = (char[]) getChars( value );
        if ( chars.length < 2 )
        {
            chars[ 0 ] = (char) ( chars[ 0 ] ^ 0x5c );
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decode( char[] chars )
    {
        for ( int length = chars.length, i = 0; i < length; i++ )
        {
            final char current = chars[ i ];
            char key;
            switch ( ( i % 5 ) )
            {
                case 0:
                    key = 0x00000022;
                    break;
                case 1:
                    key = 0x00000060;
                    break;
                case 2:
                    key = '\u0005';
                    break;
                case 3:
                    key = 0x0000007A;
                    break;
                default:
                    key = 0x0000005C;
            }
            chars[ i ] = (char) ( current ^ key );
        }
        return toStringValue( new String( chars ) );
    }

    // decrypts the call-site data and resolves the static or virtual target it names
    private static Object bootstrap( MethodHandles.Lookup lookup, String name, MethodType type, String data )
    {
        int step = 0;
        MethodHandle handle = null;
        for ( ; ; )
            switch ( step )
            {
                case 0:
                    step = 2;
                    try
                    {
                        int state1 = 0;
                        int state0 = 0;
                        int state2 = 0;
                        int state3 = 0;
                        final int[] key = new int[ 4 ];
                        final char[] nameChars = name.toCharArray();
                        key[ 0 ] = (int) ( ( nameChars[ 1 ] << 16 ) | nameChars[ 0 ] );
                        key[ 1 ] = (int) ( ( nameChars[ 3 ] << 16 ) | nameChars[ 2 ] );
                        key[ 2 ] = (int) ( ( nameChars[ 5 ] << 16 ) | nameChars[ 4 ] );
                        key[ 3 ] = (int) ( ( nameChars[ 7 ] << 16 ) | nameChars[ 6 ] );
                        char[] chars = data.toCharArray();
                        int length = chars.length;
                        for ( int i = 0; i < length; i++ )
                        {
                            if ( ( i % 8 ) == 0 )
                            {
                                for ( int round = 0; round <= 47; round++ )
                                {
                                    state1 += ( state0 + ( ( state0 << 6 ) ^ ( state0 >> 8 ) ) ) + key[ round % 4 ] + round;
                                    state0 += ( state1 + ( ( state1 << 6 ) ^ ( state1 >> 8 ) ) ) + key[ round % 4 ] + round;
                                    state3 += ( state2 + ( ( state2 << 6 ) ^ ( state2 >> 8 ) ) ) + key[ round % 4 ] + round;
                                    state2 += ( state3 + ( ( state3 << 6 ) ^ ( state3 >> 8 ) ) ) + key[ round % 4 ] + round;
                                }
                            }
                            switch ( i % 8 )
                            {
                                case 0:
                                    chars[ i ] = (char) ( chars[ i ] ^ state0 >> 16 );
                                    break;
                                case 1:
                                    chars[ i ] = (char) ( chars[ i ] ^ state1 );
                                    break;
                                case 2:
                                    chars[ i ] = (char) ( chars[ i ] ^ state2 >> 16 );
                                    break;
                                case 3:
                                    chars[ i ] = (char) ( chars[ i ] ^ state3 );
                                    break;
                                case 4:
                                    chars[ i ] = (char) ( chars[ i ] ^ state0 >> 16 );
                                    break;
                                case 5:
                                    chars[ i ] = (char) ( chars[ i ] ^ state1 );
                                    break;
                                case 6:
                                    chars[ i ] = (char) ( chars[ i ] ^ state2 >> 16 );
                                    break;
                                case 7:
                                    chars[ i ] = (char) ( chars[ i ] ^ state3 );
                                    break;
                            }
                        }
                        final Class<?> owner = Class.forName( new String( chars, 2, chars[ 1 ] ) );
                        switch ( chars[ 0 ] )
                        {
                            case 184:
                                handle = ( lookup ).findStatic( owner, new String( chars, ( chars[ 1 ] + 3 ), chars[ chars[ 1 ] + 2 ] ), MethodType.fromMethodDescriptorString( new String( chars, chars[ 1 ] + chars[ chars[ 1 ] + 2 ] + 3, chars.length - ( chars[ 1 ] + chars[ chars[ 1 ] + 2 ] + 3 ) ), DelayedDisableTask.class.getClassLoader() ) );
                                break;
                            default:
                                handle = ( lookup ).findVirtual( owner, new String( chars, ( chars[ 1 ] + 3 ), chars[ chars[ 1 ] + 2 ] ), MethodType.fromMethodDescriptorString( new String( chars, chars[ 1 ] + chars[ chars[ 1 ] + 2 ] + 3, chars.length - ( chars[ 1 ] + chars[ chars[ 1 ] + 2 ] + 3 ) ), DelayedDisableTask.class.getClassLoader() ) );
                                break;
                        }
                        handle = handle.asType( type );
                    }
                    catch ( final Exception ex )
                    {
                        step = 3;
                    }
                    break;
                case 2:
                    return new ConstantCallSite( handle );
                case 3:
                    throw new BootstrapMethodError();
            }
    }

    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private static < T extends Throwable > RuntimeException rethrow( Throwable t )
            throws T
    {
        throw (T) t;
    }

    private static Object invokeMethod( Object method, Object receiver, Object[] args )
    {
        LinkageCell cell = LinkageCell.cells.get( 0 );
        if ( cell == null )
        {
            try
            {
                cell = LinkageCell.keep( 0, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "" ), null );
            }
            catch ( final LinkageError error )
            {
                cell = LinkageCell.keep( 0, null, error );
            }
        }
        try
        {
            return ( (Object) ( (CallSite) cell.get() ).getTarget().invokeExact( method, receiver, args ) );
        }
        catch ( final Throwable t )
        {
            throw LinkageCell.pass( t );
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        LinkageCell cell = LinkageCell.cells.get( 1 );
        if ( cell == null )
        {
            try
            {
                cell = LinkageCell.keep( 1, ( MethodHandles.lookup() ).findStatic( DelayedDisableTask.class, "", bootstrapType() ), null );
            }
            catch ( final ReflectiveOperationException e )
            {
                cell = LinkageCell.keep( 1, null, LinkageCell.failure( e ) );
            }
            catch ( final LinkageError error )
            {
                cell = LinkageCell.keep( 1, null, error );
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType()
    {
        final Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType( Object.class, parameterTypes );
    }

    private static MethodType invokeType()
    {
        final Class<?>[] parameterTypes = { Object.class, Object.class, Object[].class };
        return MethodType.methodType( Object.class, parameterTypes );
    }

    private static Throwable asThrowable( Object arg0 )
    {
        LinkageCell cell = LinkageCell.cells.get( 2 );
        if ( cell == null )
        {
            try
            {
                cell = LinkageCell.keep( 2, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), "" ), null );
            }
            catch ( final LinkageError error )
            {
                cell = LinkageCell.keep( 2, null, error );
            }
        }
        try
        {
            return ( (Throwable) ( (CallSite) cell.get() ).getTarget().invokeExact( arg0 ) );
        }
        catch ( final Throwable t )
        {
            throw LinkageCell.pass( t );
        }
    }

    private static MethodType asThrowableType()
    {
        final Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType( Throwable.class, parameterTypes );
    }

    private static void printMessage( Object arg0, Object arg1 )
    {
        LinkageCell cell = LinkageCell.cells.get( 3 );
        if ( cell == null )
        {
            try
            {
                cell = LinkageCell.keep( 3, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", printType(), "" ), null );
            }
            catch ( final LinkageError error )
            {
                cell = LinkageCell.keep( 3, null, error );
            }
        }
        try
        {
            ( (CallSite) cell.get() ).getTarget().invokeExact( arg0, arg1 );
        }
        catch ( final Throwable t )
        {
            throw LinkageCell.pass( t );
        }
    }

    private static MethodType printType()
    {
        final Class<?>[] parameterTypes = { Object.class, Object.class };
        return MethodType.methodType( void.class, parameterTypes );
    }

    private static char[] getChars( Object arg0 )
    {
        LinkageCell cell = LinkageCell.cells.get( 4 );
        if ( cell == null )
        {
            try
            {
                cell = LinkageCell.keep( 4, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", charsType(), "" ), null );
            }
            catch ( final LinkageError error )
            {
                cell = LinkageCell.keep( 4, null, error );
            }
        }
        try
        {
            return ( (char[]) ( (CallSite) cell.get() ).getTarget().invokeExact( arg0 ) );
        }
        catch ( final Throwable t )
        {
            throw LinkageCell.pass( t );
        }
    }

    private static MethodType charsType()
    {
        final Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType( char[].class, parameterTypes );
    }

    private static String toStringValue( Object arg0 )
    {
        LinkageCell cell = LinkageCell.cells.get( 5 );
        if ( cell == null )
        {
            try
            {
                cell = LinkageCell.keep( 5, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", stringType(), "" ), null );
            }
            catch ( final LinkageError error )
            {
                cell = LinkageCell.keep( 5, null, error );
            }
        }
        try
        {
            return ( (String) ( (CallSite) cell.get() ).getTarget().invokeExact( arg0 ) );
        }
        catch ( final Throwable t )
        {
            throw LinkageCell.pass( t );
        }
    }

    private static MethodType stringType()
    {
        final Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType( String.class, parameterTypes );
    }

    private static final class LinkageCell
    {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>( 6 );
        final Object value;
        final LinkageError error;

        LinkageCell( Object value, LinkageError error )
        {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep( int index, Object value, LinkageError error )
        {
            cells.compareAndSet( index, null, new LinkageCell( value, error ) );
            return (LinkageCell) cells.get( index );
        }

        Object get()
        {
            if ( error != null )
            {
                throw error;
            }
            return value;
        }

        static Object site( MethodHandle handle, Object... args )
        {
            try
            {
                final Object result = handle.invokeWithArguments( args );
                if ( !( result instanceof CallSite ) )
                {
                    throw new ClassCastException();
                }
                if ( !( (CallSite) result ).getTarget().type().equals( args[ 2 ] ) )
                {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch ( final Error error )
            {
                throw error;
            }
            catch ( final Throwable t )
            {
                throw new BootstrapMethodError( t );
            }
        }

        static Object constant( MethodHandle handle, Object... args )
        {
            try
            {
                if ( ( handle.type().parameterCount() < 2 ) || ( handle.type().parameterType( 0 ) != MethodHandles.Lookup.class ) )
                {
                    throw new BootstrapMethodError();
                }
                return ( MethodHandles.identity( (Class<?>) args[ 2 ] ) ).invoke( handle.invokeWithArguments( args ) );
            }
            catch ( final Error error )
            {
                throw error;
            }
            catch ( final Throwable t )
            {
                throw new BootstrapMethodError( t );
            }
        }

        static LinkageError failure( ReflectiveOperationException e )
        {
            if ( e.getCause() instanceof LinkageError )
            {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError( e.getMessage() );
            if ( e instanceof IllegalAccessException )
            {
                error = new IllegalAccessError( e.getMessage() );
            }
            if ( e instanceof NoSuchMethodException )
            {
                error = new NoSuchMethodError( e.getMessage() );
            }
            if ( e instanceof NoSuchFieldException )
            {
                error = new NoSuchFieldError( e.getMessage() );
            }
            error.initCause( e.getCause() == null ? e : e.getCause() );
            return error;
        }

        @SuppressWarnings( { "unchecked", "rawtypes" } )
        static < T extends Throwable > RuntimeException pass( Throwable t )
                throws T
        {
            throw (T) t;
        }

    }

}
