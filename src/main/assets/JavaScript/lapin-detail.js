/* Deal detail page (DetailLapinActivity.generateHtml), loaded after the article: loads the images that were given
   the placeholder (data-original holds the real address), opens the app's picture viewer on a tap
   (control.showImgList) and copies the text of an element marked data-copy (control.notifyAppCopyText). */
(function () {
    var imgs = Array.prototype.slice.call(document.querySelectorAll('#content img'));
    var list = imgs.map(function (img) { return img.getAttribute('data-original') || img.getAttribute('src'); });

    if (window.jQuery && jQuery.fn.lazyload) {
        jQuery('img.lazy_load_pic').lazyload({ threshold: 300 });
    } else {
        imgs.forEach(function (img) {
            var real = img.getAttribute('data-original');
            if (real) img.setAttribute('src', real);
        });
    }

    imgs.forEach(function (img, i) {
        img.addEventListener('click', function (e) {
            if (img.parentNode && img.parentNode.tagName === 'A') return; // linked images follow their link
            e.preventDefault();
            if (window.control && window.control.showImgList) {
                window.control.showImgList(JSON.stringify({ currentIndex: i, imgList: list }));
            }
        });
    });

    Array.prototype.forEach.call(document.querySelectorAll('[data-copy]'), function (el) {
        el.addEventListener('click', function () {
            var text = el.getAttribute('data-copy') || el.textContent;
            if (window.control && window.control.notifyAppCopyText) {
                window.control.notifyAppCopyText(text, '已复制');
            }
        });
    });

    if (window.Swiper) {
        Array.prototype.forEach.call(document.querySelectorAll('.swiper-container'), function (el) {
            new Swiper(el, { pagination: el.querySelector('.swiper-pagination'), loop: false });
        });
    }
})();
