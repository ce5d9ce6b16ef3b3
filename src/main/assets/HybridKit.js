/* HybridKit: the page side of the native bridge. Pages load it with
   <script src="file:///android_asset/HybridKit.js"></script>. HybridKit.inject(name, [methods])
   makes window[name][method](...) stubs that send prompt('call://name.method("a"|"b")'); a
   function argument is passed as the name of a callback. Native answers with
   $$.platformAdapter.callback(name, err, data), which calls that function as fn(data, err), and
   raises page events on $$.EventListener. Native may inject this file with its lines joined, so
   there are only block comments and every statement ends with a semicolon. */
(function (window, document) {
    if (window.HybridKit) {
        return;
    }
    var callbacks = {};
    var count = 0;

    function toArg(value) {
        if (typeof value === 'function') {
            count += 1;
            callbacks['HybridKitCallback' + count] = value;
            value = 'HybridKitCallback' + count;
        } else if (value !== null && typeof value === 'object') {
            value = JSON.stringify(value);
        } else if (value === undefined || value === null) {
            value = '';
        }
        return '"' + String(value).replace(/\|/g, '||') + '"';
    }

    function stub(name, method) {
        return function () {
            var args = [];
            for (var i = 0; i < arguments.length; i++) {
                args.push(toArg(arguments[i]));
            }
            return window.prompt('call://' + name + '.' + method + '(' + args.join('|') + ')');
        };
    }

    window.HybridKit = {
        inject: function (name, methods) {
            var plugin = window[name] || {};
            for (var i = 0; i < methods.length; i++) {
                plugin[methods[i]] = stub(name, methods[i]);
            }
            window[name] = plugin;
        },
        domEvent: {
            trigger: function (type) {
                var event = document.createEvent('Event');
                event.initEvent(type, true, true);
                document.dispatchEvent(event);
            }
        }
    };

    var $$ = window.$$ = window.$$ || {};
    $$.platformAdapter = {
        callback: function (name, err, data) {
            var fn = callbacks[name] || window[name];
            if (typeof fn === 'function') {
                fn(data, err);
            }
        }
    };
    $$.EventListener = $$.EventListener || {};
    $$.EventListener.onError = $$.EventListener.onError || function (info) {
        console.error('HybridKit: ' + JSON.stringify(info));
    };
    $$.EventListener.pageDidAppear = $$.EventListener.pageDidAppear || function () {};
    $$.EventListener.onRefresh = $$.EventListener.onRefresh || function () {};

    window.prompt('', 'JWN:event.domEvent:onHybridKitJSReady');
})(window, document);
