/* Helper for the rebate detail template (DetailFanliActivity): the app replaces "//script.ready" in the template
   with variables (marginTop, saveValue, userLevel, finalprice, backcommission, backcommissions, mall); this fills
   elements that carry data-var="<name>" with them and pushes the page below the toolbar.
   Use as <script src="fanli.js"></script> after that block. */
(function () {
    function val(name) { return window[name]; } // top-level "var" declarations are properties of window
    var top = val('marginTop');
    if (typeof top === 'number') document.body.style.paddingTop = top + 'px';
    Array.prototype.forEach.call(document.querySelectorAll('[data-var]'), function (el) {
        var v = val(el.getAttribute('data-var'));
        if (v !== undefined && v !== null) el.textContent = typeof v === 'object' ? JSON.stringify(v) : String(v);
    });
})();
